/*
 * Carries the permissions a request left ungranted, and is handed to the refusal callback.
 */
package com.obnovia.permission;

import java.util.List;

/**
 * 请求结果中被拒绝的权限
 */
public class DeniedResult {
    public final List<String> deniedPerms;

    public DeniedResult(List<String> deniedPerms) {
        this.deniedPerms = deniedPerms;
    }
}
