/*
 * Lists two content kinds, PICTURE and JOKE.
 */
package com.caldelor.xdy.util;

public enum JokeType {
	PICTURE, JOKE;
}
