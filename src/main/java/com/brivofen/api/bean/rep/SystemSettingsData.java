/*
 * Wrapper that carries the single SystemSettings object of a response.
 */
package com.brivofen.api.bean.rep;

import com.brivofen.api.bean.settings.SystemSettings;

public class SystemSettingsData {
    public SystemSettings systemSettings;
}
