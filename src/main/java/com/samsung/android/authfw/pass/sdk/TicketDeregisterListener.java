package com.samsung.android.authfw.pass.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Callback interface for FIDO deregister request.
 */
public interface TicketDeregisterListener {
    /**
     * Called when the FIDO request is finished.
     * @param ticketId ticket Id of the FIDO request
     * @param regId Registration Id that was used on the FIDO request.
     * @param status FIDO status code.
     * @param userData the object that user entered in requestDeregister method.
     */
    void onFinished(@NonNull String ticketId, @NonNull String regId,
                    @Nullable String status,
                    @Nullable Object userData);

    /**
     * Called when the FIDO request is ready.
     * @param ticketId ticket Id of the FIDO request
     * @param fidoData FIDO request data in JSON format(http://fidoalliance.org/specs/fido-uaf-v1.1-ps-20170202/fido-uaf-framework-v1.1-ps-20170202.html#reqobj).
     * @param userData the object that user entered in requestDeregister method.
     */
    void onFidoReady(@NonNull String ticketId, @NonNull String fidoData,
                     @Nullable Object userData);

    /**
     * Called when error happened on the FIDO request.
     * @param errorCode error code of the FIDO status. {@link com.samsung.android.authfw.pass.common.type.PassFidoError}
     * @param errorMessage error message of the FIDO request.
     * @param ticketId ticket Id of the FIDO request.
     * @param userData the object that user entered in requestDeregister method.
     */
    void onError(int errorCode,
                 @Nullable String errorMessage,
                 @Nullable String ticketId,
                 @Nullable Object userData);
}
