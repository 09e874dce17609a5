// Plain stand-in for the ironSource SDK type of the same name: only what this project calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {}
