/*
 * Result callback for a request: success carries message and data text, failure only a message.
 */
package com.garnelin.request.interfaces;

import com.garnelin.request.models.RequestCode;

public interface IRequestCallback
{
    void onSuccess(RequestCode code, String msg, String data);

    void onFailed(RequestCode code, String msg);
}
