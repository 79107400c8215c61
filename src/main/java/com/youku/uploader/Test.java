/*
 * Program entry point whose empty body does nothing when run.
 */
package com.youku.uploader;

public class Test {

	public static void main(String[] args) {
	}

}
