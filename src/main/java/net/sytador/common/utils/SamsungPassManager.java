/*
 * Wraps the Samsung Pass SDK's PassService. The constructor gets the service instance.
 * initPassService initializes it, then walks its reported state through Samsung account
 * confirmation and license activation, and gives one boolean to a StatusListener. Once that path
 * reaches initializeBiometric, the chosen authenticator type is kept in mAuthenticatorType, and
 * getRequestArgs puts it into every AuthenticateArgs. bindService, unBindService and authService
 * each build those args from a PassOperationData and pass the SDK's asynchronous result back to
 * that same object through onResult. isReady is only stored and returned by its setter and getter.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.sdk.PassService;
import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.authenticator.FingerPrint;
import com.samsung.android.authfw.pass.sdk.authenticator.Iris;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;

import net.sytador.common.jsonentity.PassOperationData;

/**
 * 삼성패스 매니저
 */


public class SamsungPassManager {

    private Context mAppContext;
    private PassService mPassService;
    private Iris mIris;
    private FingerPrint mFingerPrint;
    /**
     * Starts as "Fingerprint" and is replaced only by initializeBiometric, so requests built
     * before initialization finishes carry this default type.
     */
    protected String mAuthenticatorType = "Fingerprint";
    private boolean isReady = false;

    /**
     * Each branch of initPassService ends in one call to onResult, and some branches make that
     * call from inside SDK callbacks rather than before initPassService returns.
     */
    public interface StatusListener {
        public void onResult(boolean status);
    }

    public SamsungPassManager(Context context) {

        mAppContext = context;
        mPassService = PassService.getInstance(mAppContext);
    }

    /**
     * A null listener makes this a no-op: initialize is never called, because there would be
     * nowhere to report the outcome. If PassService refuses to initialize, the refusal is reported
     * as false.
     */
    public void initPassService(final StatusListener listener) {
        if (null != listener) {
            try {
                mPassService.initialize();
                checkPassState(listener);
            } catch (PassUnsupportedException e) {
                e.printStackTrace();

                listener.onResult(false);

            }
        }
    }

    /**
     * The state code picks the path. Code 0 succeeds at once. Code 1 needs a new enough Pass
     * version before the license step. Code 2 first needs the Samsung account confirmed, which is
     * asynchronous, and only errCode 0 from that continues to the license step. Codes 16 and 17
     * ask for a Fingerprint registration and still report false. Every other code reports false.
     */
    private void checkPassState(final StatusListener listener) {
        int currentState = mPassService.getState();
        switch (currentState) {
            case 0:
                listener.onResult(true);
                break;
            case 1:
                if (checkSamsungPassVersion()) {
                    activatePassLicense(listener);
                } else {
                    listener.onResult(false);

                }

                break;
            case 2:
                mPassService.confirmSamsungAccount(new SAConfirmListener() {
                    @Override
                    public void onFinished(int errCode, String extra) {
                        if (errCode == 0) {
                            activatePassLicense(listener);
                        } else {
                            listener.onResult(false);
                        }
                    }
                });
                break;
            case 16:
            case 17:
                // falls through to report failure after requesting registration
                mPassService.registerAuthenticator("Fingerprint");
            default:
                listener.onResult(false);

                break;
        }
    }


    /**
     * The installed version must be strictly greater than minCompVersion (1 + 20000 = 20001). A
     * reported 20001 gives false, and 20002 gives true.
     */
    private boolean checkSamsungPassVersion() {
        int minManinVersion = 1;
        int minCompVersion = minManinVersion + 20000;
        int packageVersionCode = mPassService.getVersion();
        if (minCompVersion >= packageVersionCode) {
            return false;
        }
        return true;
    }

    private void activatePassLicense(final StatusListener listener) {
        if (mPassService.hasPassLicense()) {
            initializeBiometric();
            listener.onResult(false);
        } else {
            // Activation is asynchronous. Only errCode 176 is treated as success, and biometrics
            // are initialized before true is reported so that mAuthenticatorType is set first. Any
            // other code reports false.
            mPassService.activateLicense(new ActivateLicenseListener() {
                @Override
                public void onFinished(int errCode) {
                    switch (errCode) {
                        case 176:
                            initializeBiometric();
                            listener.onResult(true);
                            break;
                        default:
                            listener.onResult(false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Null or empty request data returns silently, and the request's callBack is never invoked.
     * unBindService and authService apply the same guard.
     */
    public void bindService(final PassOperationData requestData) {
        if (null == requestData || requestData.hasData() == false) {
            return;
        }
        AuthenticateArgs authenticateArgs = getRequestArgs(requestData);
        mPassService.bind(authenticateArgs, new BindListener() {
            @Override
            public void onFinished(int errCode, AuthenticateResult result) {
                onResult(requestData, result, errCode);
            }
        });
    }

    public void unBindService(final PassOperationData requestData) {
        if (null == requestData || requestData.hasData() == false) {
            return;
        }
        AuthenticateArgs authenticateArgs = getRequestArgs(requestData);
        mPassService.unbind(authenticateArgs, new UnbindListener() {
            @Override
            public void onFinished(int errCode, AuthenticateResult result) {
                onResult(requestData, result, errCode);
            }
        });
    }

    public void authService(final PassOperationData requestData) {
        if (null == requestData || requestData.hasData() == false) {
            return;
        }
        AuthenticateArgs authenticateArgs = getRequestArgs(requestData);
        mPassService.authenticate(authenticateArgs, new AuthenticateListener() {
            @Override
            public void onFinished(int errCode, final AuthenticateResult result) {
                onResult(requestData, result, errCode);
            }
        });
    }

    /**
     * The AuthenticateResult is passed on only when errCode is 0. On any other code the callback
     * receives null with the code, so receivers must check the code before using the result.
     */
    private void onResult(final PassOperationData requestData, AuthenticateResult result, int errCode) {
        requestData.getOpType().name();
        if (errCode == 0) {
            requestData.callBack(result, errCode);
        } else {
            requestData.callBack(null, errCode);
        }
    }

    /**
     * If neither authenticator is enabled, a Fingerprint registration is requested and
     * mAuthenticatorType keeps its value. Otherwise each supported authenticator is initialized,
     * Iris first. An exception from either initialize returns early and leaves whatever type was
     * last assigned. For example, if Iris is supported but its initialize throws, the type stays
     * "Iris" and FingerPrint is never initialized.
     */
    private void initializeBiometric() {
        boolean isSupportedFingerPrint = mPassService.isSupportedAuthenticator("Fingerprint");
        boolean isSupportedIris = mPassService.isSupportedAuthenticator("Iris");
        boolean isEnabledFingerPrint = mPassService.isEnabledAuthenticator("Fingerprint");
        boolean isEnabledIris = mPassService.isEnabledAuthenticator("Iris");
        if (isEnabledFingerPrint || isEnabledIris) {
            if (isSupportedIris) {
                mAuthenticatorType = "Iris";
                mIris = new Iris();
                try {
                    mIris.initialize(mAppContext);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                } catch (PassUnsupportedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (isSupportedFingerPrint) {
                mAuthenticatorType = "Fingerprint";
                mFingerPrint = new FingerPrint();
                try {
                    mFingerPrint.initialize(mAppContext);
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                    return;
                } catch (PassUnsupportedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // These checks run last, so the enabled state decides the final type and Fingerprint
            // wins when both are enabled. For example, with both supported and only Iris enabled,
            // the type goes Iris, Fingerprint, then Iris.
            if (isEnabledIris) {
                mAuthenticatorType = "Iris";
            }
            if (isEnabledFingerPrint) {
                mAuthenticatorType = "Fingerprint";
            }
        } else {
            mPassService.registerAuthenticator("Fingerprint");
        }
    }

    /**
     * Combines the app id, the application version, the request's user id, event id and business
     * code, the current mAuthenticatorType and the request's additional data into one
     * AuthenticateArgs.
     */
    private AuthenticateArgs getRequestArgs(final PassOperationData requestData) {
        String appVer = AppUtils.getApplicationVersion();
        AuthenticateArgs args = AuthenticateArgs.newBuilder(getAppId(), appVer, requestData.getSvcUserId(),
                requestData.getSvcEventId(), requestData.getSvcBizCode(), mAuthenticatorType)
                .setAdditionalData(requestData.getAdditionalData()).build();
        return args;
    }

    /**
     * The Pass app id is chosen by comparing the package name. A package that matches neither
     * comparison gets an empty id.
     */
    private String getAppId() {
        return mAppContext.getPackageName().equals("net.sytador.shopping.sg") ? "YOUR_PASS_APP_ID_SG" : mAppContext.getPackageName().equals("net.sytador.shopping.sg") ? "YOUR_PASS_APP_ID_MY" : "";
    }

    public void setIsReady(boolean ready) {
        isReady = ready;
    }

    public boolean isReady() {
        return isReady;
    }

}
