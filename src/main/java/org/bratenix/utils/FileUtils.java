/*
 * Reads and writes whole text files as UTF-8 through java.nio.file.Files. readFile takes a File,
 * writeFileUTF8 takes a path string, and writing replaces any existing content.
 */
package org.bratenix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileUtils {

	public static String readFile(File file) throws IOException {
		// Malformed UTF-8 makes Files.readString throw rather than substitute characters.
		return Files.readString(file.toPath(), StandardCharsets.UTF_8);
	}

	public static void writeFileUTF8(String text, String path) throws IOException {
		Files.writeString(Path.of(path), text, StandardCharsets.UTF_8);
	}
}
