/*
 * RequestTask subtype that adds no methods of its own.
 */
package com.jallatro.template.callback.request;

public interface FailedRequestTask extends RequestTask {

}
