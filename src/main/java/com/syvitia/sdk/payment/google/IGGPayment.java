package com.syvitia.sdk.payment.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.GameItemsListener;
import com.syvitia.sdk.payment.annotation.IGGPaymentDelegate;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.google.composing.ItemsLoadingManager;
import com.syvitia.sdk.payment.google.legacy.BaseGooglePaymentHandler;
import com.syvitia.sdk.payment.google.legacy.GooglePaymentHandler;
import com.syvitia.sdk.payment.google.legacy.LegacyGooglePayment;
import com.syvitia.sdk.payment.google.strategy.PaymentStrategyProvider;
import com.syvitia.sdk.payment.google.strategy.SdkPaymentStrategyProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade whose calls are mostly forwarded by reflection to a delegate created in initialize(). The
 * method name comes from the call stack, so the delegate must declare a method with the same name
 * and parameter types. Until initialize() runs there is no delegate, and forwarded calls return
 * null.
 */
public class IGGPayment {
    static final String TAG = "IGGPayment";
    private String lastIggId = "";
    private IGGSDK.PaymentStrategy paymentStrategy = IGGSDK.PaymentStrategy.NEW_STRATEGY;

    /**
     * Container of delegate
     */
    @IGGPaymentDelegate
    private BaseGooglePaymentHandler paymentDelegate;
    /**
     * Payment compatible strategy provider
     */
    private PaymentStrategyProvider translator;

    /**
     * Items loading management
     */
    private ItemsLoadingManager itemLoader;

    /**
     * Activity
     */
    private Activity activity = null;

    /**
     * Data of initialize
     */
    private IGGSDKConstant.PaymentType paymentType;
    private String gameId;
    private String iggId;

    /**
     * Observer - for items loading
     */
    public interface IGGPaymentItemsListener {
        public void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> gameItems);
        public void onLoadCachePaymentItemsFinished(List<IGGGameItem> gameItems);
    }

    /**
     * Observer - for purchase result
     */
    public interface IGGPurchaseListener {
        /**
         * finish preparing payment status
         *
         * @param error Error, none_error represents success
         */
        public void onIGGPurchasePreparingFinished(IGGException error);
        /**
         * finish start payment status
         *
         * @param error Error, none_error represents success
         */
        public void onIGGPurchaseStartingFinished(IGGException error);
        /**
         * payment failed result
         *
         * @param error Error
         * @param failureType init/purchase error flag
         * @param purchase Purchase
         */
        public void onIGGPurchaseFailed(IGGException error, IGGPurchaseFailureType failureType, Purchase purchase);
        /**
         * finish payment
         *
         * @param error Error, none_error represents success.
         * @param purchase Purchase
         */
        public void onIGGPurchaseFinished(IGGException error, Purchase purchase, IGGPaymentGatewayResult result);
    }

    /**
     * Failure of type
     */
    public enum IGGPurchaseFailureType {
        IAB_SETUP,
        IAB_PURCHASE,
        IGG_GATEWAY,
        IAB_CANCELED,
    };

    /**
     * Constructor
     *
     * @param activity Activity
     * @param paymentType PaymentType
     * @param gameId String
     * @param iggId String
     */
    public IGGPayment(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String iggId) {
        // Data
        this.activity = activity;
        this.paymentType = paymentType;
        this.gameId = gameId;
        this.iggId = iggId;

        Log.i(TAG, "activity:" + activity);
        Log.i(TAG, "paymentType:" + paymentType);
        Log.i(TAG, "gameId:" + gameId);
        Log.i(TAG, "iggId:" + iggId);

        // Translator
        translator = new SdkPaymentStrategyProvider();
    }

    /**
     * (Shortcut function) Constructor
     *
     * Payment type: PaymentType.GOOGLE_PLAY
     *
     * @param activity Activity (context)
     * @param gameId
     * @param iggId
     */
    public IGGPayment(Activity activity, String gameId, String iggId) {
        this(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, gameId, iggId);
    }

    /**
     * initialize
     *
     * @param listener
     */
    public void initialize(final IGGPurchaseListener listener) {

        // The strategy is read on every call, so calling initialize() again replaces the delegate.
        paymentStrategy = translator.getPaymentStrategy();

        if( paymentStrategy == IGGSDK.PaymentStrategy.LEGACY_STRATEGY ) {
            // legacy
            paymentDelegate = new LegacyGooglePayment(activity, paymentType, gameId, iggId);
        }
        else {
            // new strategy
            paymentDelegate = new GooglePaymentHandler(activity, paymentType, gameId, iggId);
        }

        // Stack frame 1 is this method, so the delegate's initialize(IGGPurchaseListener) is
        // invoked.
        dispatchToDelegate(1, new Class<?>[]{IGGPurchaseListener.class}, listener);
    }

    /**
     * finalize
     */
    @Override
    public void finalize () {
        forwardToDelegate();

        if ( itemLoader != null ) {
            itemLoader.destroy();
        }
    }

    /**
     * (Shortcut function) load item informations
     *
     * @param listener IGGPaymentItemsListener
     */
    public boolean loadItems(IGGPaymentItemsListener listener){

        return loadItems("android",listener);
    }

    /**
     * load item informations
     *
     * @param platform String
     * @param listener IGGPaymentItemsListener
     */
    public boolean loadItems(String platform, IGGPaymentItemsListener listener){

        // The loader is rebuilt when none exists or the account id changed. getIggId() is
        // forwarded, so initialize() must have run.
        if (itemLoader == null || !TextUtils.equals(lastIggId, getIggId()))
        {
            lastIggId = getIggId();

            if ( itemLoader != null ) {
                itemLoader.destroy();
            }

            itemLoader = new ItemsLoadingManager(this, platform, IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice());

            itemLoader.setGameId(platform);
        }

        return itemLoader.loadItems(getIggId(), listener);
    }

    /**
     * Queries the inventory. This will query information about all items in the inventory.
     *
     * @param items ArrayList of IGGGameItem
     * @param listener GameItemsListener
     */
    public void queryInventoryAsync(ArrayList<IGGGameItem> items, GameItemsListener listener) {

        Log.i(TAG, "IGGPayment--queryInventoryAsync");

        // Dispatch
        dispatchToDelegate(1, new Class<?>[]{ArrayList.class, GameItemsListener.class }, items, listener);
    }

    /**
     * re pay
     *
     * @param orderId String
     *                       orderId
     * @param googleReceipt String
     */
    public void fraudPay(String orderId, String googleReceipt) {
        forwardToDelegate(orderId, googleReceipt);
    }

    /**
     * pay
     *
     * @param activityResultString String
     */
    public void pay(String activityResultString) {
        forwardToDelegate(activityResultString);
    }

    // Abstracted proxy access methods

    public void changeTranslatorCompatProxy (PaymentStrategyProvider translator) {
        this.translator = translator;
    }

    public PaymentStrategyProvider getTranslatorCompatProxy () {
        return translator;
    }

    /**
     * Forward access to delegate (reflection, by using stack)
     *
     * @param args Object[]
     * @return Object
     */
    private Object forwardToDelegate(final Object ...args) {
        int argLen = args.length;
        Log.i(TAG, "argLen:" + argLen);

        Class<?>[] argClass = null;
        // With no arguments argClass stays null, and the lookup then targets a no-arg method.
        if (argLen > 0 ) {
            argClass = new Class<?>[args.length];
            int idx = 0;
            for (Object arg : args) {
                argClass[idx] = arg.getClass();
                idx ++;
            }
        }

        return dispatchToDelegate(2, argClass, args);
    }

    /**
     * Dispatch to delegate
     *
     * @param pos int [0: dispatchToDelegate, 1: forwardToDelegate, 2: function]
     * @param parameterTypes Class<?> array
     * @param args Object array
     * @return Object
     */
    private Object dispatchToDelegate(int pos, Class<?>[] parameterTypes, Object ...args) {

        try {
            // Find delegate
            Object target = null;
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                IGGPaymentDelegate annotation = field.getAnnotation(IGGPaymentDelegate.class);
                if (annotation != null) {
                    try {
                        target = field.get(this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }

            if ( target == paymentDelegate ) {
                Log.i(TAG, "target == payment");
            }

            // Forward to delegate
            Class<? extends Object> cls = target.getClass();
            String functionName = null;
            Method method = null;

            try {
                // int 0 as caller itself, 1 as reference, 2 as function
                functionName = new Throwable().getStackTrace()[pos].getMethodName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ( parameterTypes != null ) {
                Log.i(TAG, "parameterTypes != null");
                method = cls.getDeclaredMethod(functionName, parameterTypes);
            }
            else {
                Log.i(TAG, "parameterTypes == null");
                method = cls.getDeclaredMethod(functionName);
            }

            return method.invoke(target, args);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch(Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    public IGGSDKConstant.PaymentType getPaymentType () {
        return (IGGSDKConstant.PaymentType) forwardToDelegate();
    }

    public Activity getActivity () {
        return (Activity) forwardToDelegate();
    }

    public String getGameId () {
        return (String) forwardToDelegate();
    }

    public void setGameId (String gameId) {
        forwardToDelegate(gameId);
    }

    public String getIggId () {
        return (String) forwardToDelegate();
    }

    public void setIggId (String iggId) {
        forwardToDelegate(iggId);
    }

    /**
     * This call is not forwarded and needs loadItems() to have built itemLoader first.
     */
    public int getPurchaseLimit () {
        return itemLoader.getPurchaseLimit();
    }

    /**
     * Unboxing a null result throws NullPointerException when there is no delegate or the call
     * failed.
     */
    public boolean isAvailable () {
        return (boolean) forwardToDelegate();
    }



    public IabHelper getIABHelper () {
        return (IabHelper) forwardToDelegate();
    }
}
