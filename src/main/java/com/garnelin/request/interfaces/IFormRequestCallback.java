/*
 * Defines the two callbacks a form request reports to, for success and for failure.
 */
package com.garnelin.request.interfaces;

import com.garnelin.request.models.RequestCode;

public interface IFormRequestCallback
{
    void onSuccess(RequestCode code, String msg, String data);

    void onFailed(RequestCode code, String msg, String data);
}
