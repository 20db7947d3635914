/*
 * Defines the light, dark and system appearance choices, each with a lowercase key and a display
 * description, and resolves either string back to its constant through two lookup maps built once
 * when the enum class loads.
 */
package com.garvaren.app.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@Getter
public enum AppearanceSetting {

    LIGHT("light", "Light"),
    DARK("dark", "Dark"),
    SYSTEM("system", "System");

    private String key;
    private String description;
    /**
     * Built after every constant exists, since enum static fields initialize after the constants;
     * lookups are exact and case-sensitive, so get("light") returns LIGHT while get("Light")
     * returns null.
     */
    public static final Map<String, AppearanceSetting> MAP = getMap();
    public static final Map<String, AppearanceSetting> DESCRIPTION_MAP = getDescriptionMap();

    AppearanceSetting(String key, String description) {
        this.key = key;
        this.description = description;
    }

    private static Map<String, AppearanceSetting> getMap(){
        Map<String, AppearanceSetting> map = new HashMap<>();
        for (AppearanceSetting setting: AppearanceSetting.values()) {
            map.put(setting.getKey(), setting);
        }
        return map;
    }

    private static Map<String, AppearanceSetting> getDescriptionMap(){
        Map<String, AppearanceSetting> map = new HashMap<>();
        for (AppearanceSetting setting: AppearanceSetting.values()) {
            map.put(setting.getDescription(), setting);
        }
        return map;
    }

    public static AppearanceSetting get(String key) {
        return MAP.get(key);
    }

    public static AppearanceSetting getByDescription(String description) {
        return DESCRIPTION_MAP.get(description);
    }
}
