/*
 * Carries one bean, oldBean, alongside a request; each APIRequest creates its own instance.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.bean.EntityBeanObject;

public class AuthInfo {
    public EntityBeanObject oldBean;
}
