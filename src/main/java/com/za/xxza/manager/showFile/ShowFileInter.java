/*
 * Declares two operations: open a file given its path and name, and close it.
 */
package com.za.xxza.manager.showFile;

public interface ShowFileInter {
    void openFile(String filePath, String fileName);

    void closeOpen();
}
