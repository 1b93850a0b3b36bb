/*
 * Stand-in for the TakePhoto library's permission proxy
 * (com.jph.takephoto.permission.TakePhotoInvocationHandler): bind wraps a TakePhoto in a
 * java.lang.reflect.Proxy; each pick called on the proxy (onPickMultiple, onPickFromGallery,
 * onPickFromCapture) first goes to the InvokeListener, and runs now unless the listener answers
 * WAIT (then PermissionManager.handlePermissionsResult runs it once permission is given). Other
 * calls go straight to the wrapped TakePhoto.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener listener;
    private Object delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    public Object bind(Object delegate) {
        this.delegate = delegate;
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return callDelegate(method, args);
        }
        if (isPick(method) && listener != null) {
            PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(delegate, method, args));
            if (type == PermissionManager.TPermissionType.WAIT) {
                return null;
            }
        }
        return callDelegate(method, args);
    }

    private Object callDelegate(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static boolean isPick(Method method) {
        String name = method.getName();
        return name.equals("onPickMultiple") || name.equals("onPickFromGallery") || name.equals("onPickFromCapture");
    }
}
