/*
 * Stand-in for the maker's com.caltavia.publics library, which no registry serves: written from
 * this app's calls. ResCallBack: gets a request's result on the main thread, the body as byte[]
 * or a JSONObject describing the failure.
 */
package com.caltavia.publics.http;

public interface ResCallBack {
    void resData(Object obj);
}
