/*
 * Stand-in for the TakePhoto library's permission hook (com.jph.takephoto.permission.InvokeListener):
 * asked before each pick whether it may go ahead; WAIT holds the pick until the permission answer.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
