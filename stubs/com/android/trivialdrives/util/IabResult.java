// Stand-in for the TrivialDrive IAB helper's IabResult: a billing response code and its message.
package com.android.trivialdrives.util;

public class IabResult {
    int mResponse;
    String mMessage;

    /**
     * Unlike the TrivialDrive class, this appends no response description.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
