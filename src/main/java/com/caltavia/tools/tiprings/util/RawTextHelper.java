/*
 * Reads an InputStream as UTF-8 line by line and appends "\n" after every line, so non-empty text
 * always ends with a newline and CRLF becomes LF.
 */
package com.caltavia.tools.tiprings.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class RawTextHelper {
    public static String getString(InputStream inputStream) {
        InputStreamReader inputReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line;
        StringBuffer stringBuffer = new StringBuffer("");
        // On IOException the text read so far is returned. Neither the reader nor the stream is
        // closed here, so the caller still owns the stream.
        try {
            while ((line = bufReader.readLine()) != null)
                stringBuffer.append(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
