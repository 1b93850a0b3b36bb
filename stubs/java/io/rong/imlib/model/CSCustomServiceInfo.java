/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.CSCustomServiceInfo): what the app tells
 * the customer-service chat about its user, made through its Builder. The stand-in has no service
 * to tell it to: the nickname is taken only.
 */
package io.rong.imlib.model;

public class CSCustomServiceInfo {

    public static class Builder {

        public Builder nickName(String nickName) {
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo();
        }
    }
}
