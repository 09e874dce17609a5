// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange;

import java.util.HashSet;
import java.util.Set;

public final class ExchangeTargeting {
    public enum Gender { MALE, FEMALE, UNKNOWN }

    private static int age;
    private static Gender gender = Gender.UNKNOWN;
    private static final Set<String> keywords = new HashSet<>();
    private static String userId;
    private static boolean gdpr;
    private static boolean coppa;
    private static float latitude;
    private static float longitude;

    public static void setAge(int value) { age = value; }

    public static void setGender(Gender value) { gender = value; }

    public static void clearKeywords() { keywords.clear(); }

    public static void addKeywords(Set<String> values) { keywords.addAll(values); }

    public static void setUserId(String value) { userId = value; }

    public static void setSubjectToGdpr(boolean value) { gdpr = value; }

    public static void setSubjectToCoppa(boolean value) { coppa = value; }

    public static void setLocation(float lat, float lon) {
        latitude = lat;
        longitude = lon;
    }
}
