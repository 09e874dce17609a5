// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk;

public class IronSourceSegment {
    public int age;
    public String gender;

    public void setAge(int age) { this.age = age; }

    public void setGender(String gender) { this.gender = gender; }
}
