/*
 * Turns a downloaded playback signal archive into a PBRoomData that points at local files.
 * loadRoomData either reuses a folder extracted earlier or unpacks the tar.gz with extractTarGz,
 * keeping the list of entry names in mImportantFileNames. findFileEndingWith and listChatFiles
 * then search that list to fill the signal file slots, the chat files and the picture map. The
 * result goes to the emitter through onNext; an empty or failed extraction goes through onError
 * instead.
 */
package app.offline;

import android.text.TextUtils;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.util.FileUtils;

import common.log.AppLogger;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * - 离线数据加载器
 */
public class OfflineRoomLoader {

    public File mSignalFile;
    /**
     * Extraction target; loadRoomData replaces it with the session subfolder when it reuses an
     * earlier extraction, and every located file is resolved against it.
     */
    public File mOutDir;
    /**
     * Entry names relative to mOutDir: tar entry paths after extraction, bare top-level names when
     * reused, and null after a failed extraction.
     */
    public List<String> mImportantFileNames;
    public PBRoomImpl.OfflineEntry mOfflineEntry;
    public long mSessionId;

    public OfflineRoomLoader(String signalFilePath, File outDir, long sessionId) {
        mSignalFile = new File(signalFilePath);
        mOutDir = outDir;
        mSessionId = sessionId;

        AppLogger.getInstance().info("signalFilePath:" + signalFilePath + ", outDir:" + mOutDir.getAbsolutePath());
    }

    public OfflineRoomLoader(String signalFilePath, File signalFileDir, long roomId, long differentRoomId, int segmentIndex, PBRoomImpl.OfflineEntry offlineEntry) {
        mSignalFile = new File(signalFilePath);
        // The folder name is the room id plus optional suffixes: room 100, different room 7 and
        // segment 2 give "100_7_2"; with both set to 0 it is just "100".
        String sessionId = String.valueOf(roomId);
        if (differentRoomId > 0) {
            sessionId += "_" + differentRoomId;
        }
        if (segmentIndex > 0) {
            sessionId += "_" + segmentIndex;
        }
        mOutDir = new File(signalFileDir, sessionId);
        // The session id is the bare room id, which loadRoomData uses to look for an earlier
        // extraction inside mOutDir.
        mSessionId = roomId;
        mOfflineEntry = offlineEntry;

        AppLogger.getInstance().info("signalFilePath:" + signalFilePath + ", outDir:" + mOutDir.getAbsolutePath());
    }


    public void loadRoomData(ObservableEmitter<? super PBRoomData> e) {
        boolean deCompressed = false;// 是否已存在解压后的目录
        // Counts as already extracted only if mOutDir and its subfolder named after the session id
        // both exist and each holds at least one entry.
        boolean isSignalDirExist = mOutDir.exists() && mOutDir.listFiles().length > 0
                && new File(mOutDir, String.valueOf(mSessionId)).exists() && new File(mOutDir, String.valueOf(mSessionId)).listFiles().length > 0;
        if (isSignalDirExist) {
            mOutDir = new File(mOutDir, String.valueOf(mSessionId));
            // list() gives only the top-level names in that folder, with no path prefix and no
            // trailing separator.
            mImportantFileNames = new ArrayList<>(Arrays.asList(mOutDir.list()));
            deCompressed = true;
            AppLogger.getInstance().info("isSignalDirExist true。 mOutDir.size=" + mOutDir.list().length);
        } else {
            try {
                mImportantFileNames = extractTarGz(mSignalFile, mOutDir.getAbsolutePath());
            } catch (IOException e1) {
                AppLogger.getInstance().error("unTar error:" + e1.getMessage());
                e1.printStackTrace();
                // A null list makes listChatFiles return an empty array and triggers the onError
                // below.
                mImportantFileNames = null;
            }
        }

        // 解压后的数据文件大小
        if (mOfflineEntry != null) {
            // Measured before the failure check, so the size is set even when extraction failed.
            mOfflineEntry.signalSize = FileUtils.sizeOfDirectory(mOutDir);
        }

        PBRoomData pbRoomData = new PBRoomData();
        pbRoomData.signal = new PBRoomData.PBSignal();
        pbRoomData.signal.expression = new PBRoomData.FileUrl();
        pbRoomData.signal.expressionDir = new PBRoomData.FileUrl();
        File[] chatFiles = listChatFiles();
        if (chatFiles.length > 0) {
            pbRoomData.signal.chat = new PBRoomData.FileUrl[chatFiles.length];
            for (int i = 0; i < pbRoomData.signal.chat.length; i++) {
                pbRoomData.signal.chat[i] = new PBRoomData.FileUrl();
                pbRoomData.signal.chat[i].localFile = chatFiles[i];
                pbRoomData.signal.chat[i].name = "chat_" + i + ".json";
            }
        }
        pbRoomData.pptFiles = new HashMap<>();
        // Stops without onNext when no entries are known, whether extraction threw or the archive
        // held nothing.
        if (mImportantFileNames == null || mImportantFileNames.size() == 0) {
            AppLogger.getInstance().error("数据文件解压失败，请检查文件完整性");
            e.onError(new LPError(1, "数据文件解压失败，请检查文件完整性"));
            return;
        }
        //all
        String fileNameEndWith = findFileEndingWith("all.json");
        if (!TextUtils.isEmpty(fileNameEndWith)) {
            pbRoomData.signal.all = new PBRoomData.FileUrl();
            pbRoomData.signal.all.localFile = new File(mOutDir, fileNameEndWith);
        }
        //command
        fileNameEndWith = findFileEndingWith("command.json");
        if (!TextUtils.isEmpty(fileNameEndWith)) {
            pbRoomData.signal.command = new PBRoomData.FileUrl();
            pbRoomData.signal.command.localFile = new File(mOutDir, fileNameEndWith);
        }
        //expression.json
        fileNameEndWith = findFileEndingWith("expression.json");
        if (TextUtils.isEmpty(fileNameEndWith)) {
            pbRoomData.signal.expression.localFile = null;
        } else {
            pbRoomData.signal.expression.localFile = new File(mOutDir, fileNameEndWith);
        }
        //expression目录
        fileNameEndWith = findFileEndingWith("expression" + (deCompressed ? "" : File.separator));
        if (TextUtils.isEmpty(fileNameEndWith)) {
            pbRoomData.signal.expressionDir.localFile = null;
        } else {
            pbRoomData.signal.expressionDir.localFile = new File(mOutDir, fileNameEndWith);
        }
        //ppt
        for (String fileName : mImportantFileNames) {
            // Any .png or .jpg whose path does not contain "expression" goes into pptFiles keyed
            // by its bare file name, so a later file with the same name replaces an earlier one.
            if ((fileName.endsWith(".png") || fileName.endsWith(".jpg")) && !fileName.contains("expression")) {
                File file = new File(mOutDir, fileName);
                pbRoomData.pptFiles.put(file.getName(), file.getAbsolutePath());
            }
        }

        e.onNext(pbRoomData);
    }

    public final String findFileEndingWith(String endWithStr) {
        // Needs a non-null list; loadRoomData calls it only after its null check.
        for (String fileName : mImportantFileNames) {
            if (fileName.endsWith(endWithStr)) {
                return fileName;
            }
        }
        return "";
    }

    public final File[] listChatFiles() {
        // 解压失败时没有文件列表
        if (mImportantFileNames == null) {
            return new File[0];
        }
        int maxChatNo = -1;
        String fileNameEndWith = "";
        for (String fileName : mImportantFileNames) {
            if (fileName.endsWith(".json")) {
                String[] splits = fileName.split(File.separator);
                if (splits.length > 0 && splits[splits.length - 1].startsWith("chat_")) {
                    // "dir/chat_12.json" yields 12; a non-numeric part between "chat_" and ".json"
                    // throws NumberFormatException out of this method.
                    int chatNo = Integer.parseInt(splits[splits.length - 1].substring("chat_".length()).split(".json")[0]);
                    if (TextUtils.isEmpty(fileNameEndWith)) {
                        // Only the first chat file found sets the directory prefix that is used
                        // for every chat file below.
                        fileNameEndWith = fileName;
                    }
                    maxChatNo = Math.max(maxChatNo, chatNo);
                }
            }
        }
        // "dir/chat_3.json" splits into "dir" and "chat_3.json", giving the prefix "/dir/"; with
        // no chat file the prefix is just the separator.
        String[] split = fileNameEndWith.split(File.separator);
        StringBuilder prefixLineBuilder = new StringBuilder();
        for (int i = 0; i < split.length - 1; i++) {
            prefixLineBuilder.append(File.separator).append(split[i]);
        }
        prefixLineBuilder.append(File.separator);

        // Builds chat_0 through chat_max in order without checking that each file exists; with no
        // chat files maxChatNo stays -1 and the array is empty.
        int chatFileLength = maxChatNo + 1;
        File[] fileList = new File[chatFileLength];
        for (int i = 0; i < chatFileLength; i++) {
            fileList[i] = new File(mOutDir, prefixLineBuilder.toString() + "chat_" + i + ".json");
        }
        return fileList;
    }

    public static List<String> extractTarGz(File infile, String desFileDir) throws IOException {
        FileInputStream fileInput = new FileInputStream(infile);
        TarArchiveInputStream tarInput;
        try {
            tarInput = new TarArchiveInputStream(new GzipCompressorInputStream
                    (fileInput));
        } catch (IOException ex) {
            // If the gzip or tar header can't be read, the raw file stream is closed here, because
            // no wrapper stream holds it yet.
            fileInput.close();
            throw ex;
        }

        List<String> importantFileList = new ArrayList<>();
        try {
            // Compared with each entry's canonical path: with target "/data/out", an entry "../x"
            // resolves to "/data/x" and is rejected, and the added separator stops "/data/out2/y"
            // from passing the prefix test.
            String desDirPath = new File(desFileDir).getCanonicalPath();
            TarArchiveEntry tarArchiveEntry = tarInput.getNextTarEntry();

            while (tarArchiveEntry != null) {
                String povitFileName = desFileDir + File.separator + tarArchiveEntry.getName();
                File desFile = new File(povitFileName);

                // 条目不能写到目标目录之外
                String desFilePath = desFile.getCanonicalPath();
                if (!desFilePath.equals(desDirPath) && !desFilePath.startsWith(desDirPath + File.separator)) {
                    // Throwing aborts the whole extraction, and files already written stay on
                    // disk.
                    throw new IOException("illegal entry " + tarArchiveEntry.getName());
                }

                if (tarArchiveEntry.isDirectory()) {
                    if (!desFile.isDirectory() && !desFile.mkdirs()) {
                        throw new IOException("failed to create directory " + desFile);
                    }
                    // Directory entries are recorded too, which lets the expression folder lookup
                    // find a name ending in the separator.
                    importantFileList.add(tarArchiveEntry.getName());
                } else {
                    File parentDir = desFile.getParentFile();
                    if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                        throw new IOException("failed to create directory " + parentDir);
                    }
                    FileOutputStream out = new FileOutputStream(desFile);
                    try {
                        // Copies only the current entry's bytes, because the tar stream reads up
                        // to the end of that entry.
                        IOUtils.copy(tarInput, out);
                    } finally {
                        out.close();
                    }
                    importantFileList.add(tarArchiveEntry.getName());
                }
                tarArchiveEntry = tarInput.getNextTarEntry();
            }
        } finally {
            tarInput.close();
        }
        return importantFileList;
    }

}
