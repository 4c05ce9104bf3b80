// Part of the stand-in server (see StandInServer): Amazon, WeChat and Alipay payments and purchase limits.
package standin;

class GeneralPaymentRoutes {

    static void register() {
    }
}
