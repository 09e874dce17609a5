// Plain stand-in for the ironSource LevelPlay SDK type of the same name: only what this project calls.
package com.unity3d.mediation;

public class LevelPlayConfiguration {}
