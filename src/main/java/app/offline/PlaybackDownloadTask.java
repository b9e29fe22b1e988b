/*
 * Hands playback signal and chat files, already on disk, to a signal analysis engine. loadRoomData
 * stores the room data and returns an Observable. On subscription it picks which signal file and
 * which chat list to load, calls the engine, and emits the same room data. The localFile paths it
 * passes are the ones PlaybackDataLoader.downloadSignalFile fills in, so that download has to run
 * first.
 */
package app.offline;

import android.text.TextUtils;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import playback.sdk.core.engine.chat.ChatFileItem;

public class PlaybackDownloadTask {

    public SAEngine signalEngine;
    public PBRoomData roomData;

    public PlaybackDownloadTask(SAEngine signalEngine) {
        this.signalEngine = signalEngine;
    }

    /**
     * The room data is held in a field, so a second call made before subscribing to the first
     * result replaces what that subscription will process.
     */
    public Observable<PBRoomData> loadRoomData(PBRoomData roomData) {
        this.roomData = roomData;
        return Observable.create(emitter -> processRoomData(emitter));
    }


    private void processRoomData(ObservableEmitter<PBRoomData> emitter) throws Exception {
        dispatchDownloads();
        emitter.onNext(roomData);
    }

    public final void dispatchDownloads() {
        PBRoomData.FileUrl signalUrl = roomData.signal.all;
        // True when a download model exists, its version is positive or exactly -1, and the video
        // id is at most 67240300. For example, version 3 with video id 100 gives true, and version
        // 0 gives false. When true, the all file is used and per-file chat entries are ignored.
        boolean hasVersionField = roomData.videoDownloadModel != null && (roomData.videoDownloadModel.version > 0 || roomData.videoDownloadModel.version == -1) && roomData.videoDownloadModel.videoId <= 67240300;
        // The command file is chosen only if it was given a localFile, which happens when the
        // download step picked it.
        if (!hasVersionField && roomData.signal.command != null && roomData.signal.command.localFile != null) {
            signalUrl = roomData.signal.command;
        }
        // 功能标签不包含chat时不加载聊天文件
        String playbackFeatureTabs = roomData.partnerConfig.playbackFeatureTabs;
        // An empty tab list loads chat as well, so chat is skipped only when tabs are set and lack
        // "chat". The engine then gets a null chat list.
        if (!TextUtils.isEmpty(playbackFeatureTabs) && !playbackFeatureTabs.contains("chat")) {
            signalEngine.loadSignalFiles(signalUrl.localFile, null);
        } else if (roomData.signal.chat != null && !hasVersionField) {
            ChatFileItem[] result = new ChatFileItem[roomData.signal.chat.length];
            for (int i = 0; i < roomData.signal.chat.length; i++) {
                // Each chat entry keeps its URL and local path, and both int arguments are
                // Integer.MIN_VALUE.
                result[i] = new ChatFileItem(Integer.MIN_VALUE, Integer.MIN_VALUE, roomData.signal.chat[i].localFile);
                result[i].url = roomData.signal.chat[i].url;
            }
            signalEngine.loadSignalFiles(signalUrl.localFile, result);
        } else {
            // Fallback: one chat item with index -1 that points at the all signal file itself,
            // even when signalUrl is the command file.
            ChatFileItem[] result = new ChatFileItem[1];
            result[0] = new ChatFileItem();
            result[0].localFile = roomData.signal.all.localFile;
            result[0].index = -1;
            signalEngine.loadSignalFiles(signalUrl.localFile, result);
        }
    }
}
