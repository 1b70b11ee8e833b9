/*
 * Pairs a packages string with a hash string; both are set only in the constructor and read back
 * through getters, with no setters.
 */
package com.brareno.core.model;

public class PackageInfo {
	private String mPackages;
	private String mHash;

	public PackageInfo(String packages, String hash) {
		this.mPackages = packages;
		this.mHash = hash;
	}

	public String getPackages() {
		return mPackages;
	}

	public String getHash() {
		return mHash;
	}
}
