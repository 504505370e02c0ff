/*
 * Holds one instance created at class load and returned by getInstance; the private constructor
 * blocks any other.
 */
package org.bratano.util;

/**
 * 汉字转拼音工具（单例），调用方只取实例
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
