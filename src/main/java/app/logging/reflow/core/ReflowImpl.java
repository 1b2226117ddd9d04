/*
 * Collects log lines, encodes them in batches, and either uploads them at once or appends them to
 * a cache file, depending on the configured mode. The public entry points only post numbered
 * messages, so buffer, chunk and file work all happens in handleInnerMessage on the worker's
 * handler. Text builds up in buffer until flushBuffer encodes it into one entry of chunks.
 * flushChunks then hands all chunks to writeOnline or writeOffline and empties the list. Self
 * re-arming timer messages flush periodically and after idle spells, and upload and prune cached
 * files; uploads and cleanup run as TaskExecutor tasks.
 */
package app.logging.reflow.core;

import android.os.Looper;
import android.os.Message;

import util.BoolFormat;
import util.ByteArrays;
import util.CheckUtils;
import util.DateFormats;
import util.FileUtils;
import util.HandlerUtils;
import util.HandlerWorker;
import util.IoUtils;
import util.LogUtils;
import util.PrefUtils;
import util.SafeRunnable;
import util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志流转换相关
 */
public class ReflowImpl extends HandlerWorker implements ReflowLogger{

    /**
     * Fixed prefix plus the config name, used for every debug and error line from this instance.
     */
    public final String tag;
    public final ReflowConfig config;
    /**
     * Flushed into a chunk once its length passes the buffer capacity, and also by timers, on stop
     * and before uploads.
     */
    public final StringBuffer buffer;//原始日志缓存
    /**
     * Each entry is one encoded flush of buffer; empty encodings are never added.
     */
    public final List<byte[]> chunks = new ArrayList<>();//流转换后日志缓存
    /**
     * Cleared by reset and renameCurrentFile, so the file header is written again at the start of
     * the next file.
     */
    public boolean headerWritten = false;
    /**
     * Time of the latest write message, or 0 after an idle flush; message 1008 uses it to detect
     * 30 s of silence.
     */
    public long lastWriteTime = 0;
    /**
     * Throttles the per-write debug line to roughly one per second, apart from lines that start a
     * new block.
     */
    public long lastLogTime = 0;
    /**
     * The file name gets local time to the second appended, e.g. a file named log becomes log_
     * followed by 14 digits; a name already taken in that second gets _1, _2 and so on after it.
     */
    public static final SimpleDateFormat dateFormat = DateFormats.create("yyyyMMddHHmmss");


    @Override
    public void writeLog(String log){
        // Posting as message 1003 moves the append onto the handler thread, whatever thread the
        // caller is on.
        HandlerUtils.sendMessage(getHandler(), 1003, 0, 0, log);
    }

    @Override
    public void scheduleUpload(ReflowLogger.UploadType type, long delay){
        // The type rides in msg.obj; when one 1007 is handled it removes any other pending 1007,
        // so requests queued together collapse into the first to fire.
        Message msg = HandlerUtils.obtainMessage(getHandler(), 1007, 0, 0, type);
        HandlerUtils.sendMessageDelayed(getHandler(), msg, delay);
    }

    public ReflowImpl(ReflowConfig config) {
        this.config = config;
        this.tag = "ReflowImpl" + config.getName();
        // The capacity serves only as the initial size; flushing depends on the capacity check
        // after each append.
        this.buffer = new StringBuffer(config.getBufferCapacity());
    }

    /**
     * 网络恢复后延时尝试上传本地文件
     */
    @Override
    public void onNetworkChanged(NetworkMonitor.NetworkState state) {
        // Any state other than NETWORK_NONE queues an upload attempt 15 s later, still subject to
        // the 60 s limit in uploadLocalFiles.
        if (state == NetworkMonitor.NetworkState.NETWORK_NONE)
            return;
        schedule(1006, 15000);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public int start(Looper looper) {
        // The cache directory is ensured before any message is queued, so later file writes have a
        // place to go.
        FileUtils.ensureDir(config.getCacheDir());
        LogUtils.debug(tag, "start reflow id: " + config.getId() + ", cacheDir=" + config.getCacheDir());
        //start
        schedule(1001, 0);
        return 0;
    }

    @Override
    public void stop() {
        // Queued behind writes already posted, so those lines are still flushed by case 1002.
        schedule(1002, 0);
    }

    /**
     * 处理内部消息
     */
    @Override
    public void handleInnerMessage(Message msg) throws Exception {
        // Message 1003 is left out because it fires once per log line.
        if(LogUtils.isDebug() && msg.what != 1003) {
            LogUtils.debug(tag, "handleInnerMessage:" + msg.what);
        }
        switch (msg.what){
            // Start: run the init task off-thread, clear in-memory state, then arm three recurring
            // timers: a flush first due in at most 10 s, upload and cleanup every 30 min, and an
            // idle check every 30 s.
            case 1001:
                HandlerUtils.removeMessages(getHandler(), 1001);
                TaskExecutor.execute(1, new ReflowInitTask(config, tag));
                reset();
                schedule(1004, Math.min(10000, config.getFlushInterval()));
                schedule(1005, 30 * 60 * 1000);
                schedule(1008, 30 * 1000);
                return;
            case 1002:
                // Buffer must drain into chunks and chunks to their destination before reset
                // discards them; removing all messages afterwards stops the timers and drops any
                // lines posted after stop.
                flushBuffer();
                flushChunks();
                if (config.isRenameOnStop()) {
                    renameCurrentFile("shutdown");
                }
                reset();
                HandlerUtils.removeAllMessages(getHandler());
                return;
            case 1003:
                lastWriteTime = System.currentTimeMillis();
                String obj = (String) msg.obj;
                // Measured before appending: an empty buffer means this line opens a new block and
                // gets the block header.
                boolean isEmpty = buffer.length() == 0;

                // With both headers set, the first line after a reset produces fileHeader,
                // blockHeader, then the line, each followed by the separator.
                if(!headerWritten){
                    String mainHeader = config.getFileHeader();
                    if(!CheckUtils.isEmptyString(mainHeader)) {
                        buffer.append(mainHeader).append(config.getLineSeparator());
                    }
                    headerWritten = true;
                }

                if(isEmpty){
                    String header = config.getBlockHeader();
                    if(!CheckUtils.isEmptyString(header)) {
                        buffer.append(header).append(config.getLineSeparator());
                    }
                }

                // After this append, the buffer becomes a chunk once its length exceeds the
                // capacity (strictly greater), and chunks are written once their count reaches the
                // max chunk count.
                buffer.append(obj).append(config.getLineSeparator());

                if(LogUtils.isDebug() && (isEmpty || Math.abs(lastWriteTime - lastLogTime) > 1000)) {
                    lastLogTime = lastWriteTime;
                    LogUtils.debug(tag, "write: " + buffer.length() + "," + chunks.size() + "," + obj.length() + "," + BoolFormat.format(isEmpty));
                }

                //log capacity exceeds threshold
                if(buffer.length() > config.getBufferCapacity())
                    flushBuffer();

                //level 1 cache of log converted capacity exceeds threshold
                if(chunks.size() >= config.getMaxChunkCount())
                    flushChunks();
                break;
            case 1004:
                // Re-arms with the full flush interval before flushing, so only the first tick
                // uses the shorter 10 s cap; offline mode also tries to upload cached files.
                HandlerUtils.removeMessages(getHandler(), 1004);
                schedule(1004, config.getFlushInterval());
                flushBuffer();
                flushChunks();
                if(config.getMode() == ReflowConfig.Mode.OffLine)
                    uploadLocalFiles(false);
                return;
            case 1005:
                // Every 30 min: attempt an upload, then migrate and prune old cache files.
                HandlerUtils.removeMessages(getHandler(), 1005);
                schedule(1005, 30 * 60 * 1000);
                uploadLocalFiles(false);
                moveOldLogs();
                return;
            case 1006:
                HandlerUtils.removeMessages(getHandler(), 1006);
                uploadLocalFiles(false);
                return;
            case 1007:
                // Flushing first means online data is sent now and offline data reaches the file
                // before any rename.
                HandlerUtils.removeMessages(getHandler(), 1007);
                ReflowLogger.UploadType type = (ReflowLogger.UploadType) msg.obj;
                flushBuffer();
                flushChunks();
                // Only FILES rotates the current file and forces an upload that bypasses the 60 s
                // limit.
                if(type == ReflowLogger.UploadType.FILES){
                    renameCurrentFile("forceUpload");
                    uploadLocalFiles(true);
                }
                break;
            case 1008:
                HandlerUtils.removeMessages(getHandler(), 1008);
                schedule(1008, 30 * 1000);
                // Example: last write at 100000 ms, check at 131000 ms gives 31000 > 30000, so it
                // flushes and zeroes both times; later ticks then skip until the next write, and
                // abs also catches a clock set backwards.
                long intervalTime = System.currentTimeMillis() - lastWriteTime;
                if (lastWriteTime != 0 && Math.abs(intervalTime) > 30 * 1000) {//避免频繁执行空操作
                    flushBuffer();
                    flushChunks();
                    lastLogTime = 0;
                    lastWriteTime = 0;
                }
                return;
        }
    }

    /**
     * 上传本地日志文件(主文件+日志文件目录)
     */
    public final void uploadLocalFiles(boolean force){
        long curT = System.currentTimeMillis();
        // The last accepted time is kept in preferences, so the 60 s limit also spans restarts.
        long lastT = (long) PrefUtils.get(ReflowHelper.getContext(),
                prefKey("_time_l_u_fs"), 0L);
        //最低上传时间间隔60s
        boolean ignore = Math.abs(curT - lastT) < 60 * 1000 && !force;

        if(LogUtils.isDebug())
            LogUtils.debug(tag, "uploadLocalFiles: force=" + force + ", dt=" + Math.abs(curT - lastT) + ", ignore=" + ignore);

        if(ignore)
            return;

        // Recorded before the task runs, so the slot counts as used whatever the upload's outcome.
        PrefUtils.put(ReflowHelper.getContext(),
                prefKey("_time_l_u_fs"), curT);

        TaskExecutor.execute(1, new UploadFilesTask(config, force, tag));
    }

    public final String prefKey(String key){
        // Keys are scoped per config by ReflowHelper, so several instances keep separate
        // timestamps.
        return ReflowHelper.buildPrefKey(config, key);
    }

    public final void reset(){
        buffer.setLength(0);
        chunks.clear();
        headerWritten = false;
        // Each reset also starts an asynchronous migration and cleanup of cache files.
        moveOldLogs();
    }

    /**
     * Master file(Offline) renamed to file with current time
     */
    public final void renameCurrentFile(String reason){
        // Cleared even when nothing gets renamed; a missing or empty file is left in place.
        headerWritten = false;
        File mainLogFile = new File(config.getCacheDir(), config.getFileName());
        long fLen = mainLogFile.exists() ? mainLogFile.length() : 0;
        if(fLen > 0){
            String newName = buildFileName(config);
            File f = new File(config.getCacheDir(), newName);
            // The rename result is only logged; if it fails, the file keeps its name and later
            // writes keep appending to it.
            boolean renameFlag = mainLogFile.renameTo(f);
            if(LogUtils.isDebug())
                LogUtils.debug(tag, "renameCurWritingFile: [" + reason + "] , len=" + fLen + ", renameFlag=" + renameFlag + ", " + mainLogFile.getName() + " to " + f.getName());
        }
    }

    public final void moveOldLogs(){
        //get history file name
        final List<String> hisFileList = new ArrayList<>();
        // Names are gathered on the calling thread and passed to cleanCacheFiles along with the
        // size, count and age limits.
        hisFileList.add(config.getFileName());
        hisFileList.addAll(config.getHistoryFileNames());

        TaskExecutor.execute(1, new SafeRunnable(){

            @Override
            public void runSafely() {
                // Migration errors are caught so the cleanup below still runs.
                try {
                    config.moveOldLogToNewDir();
                } catch (Throwable e){
                    if(LogUtils.isDebug())
                        LogUtils.error(tag, "moveOldLogToNewDir error.", e);
                }
                ReflowHelper.cleanCacheFiles(config.getCacheDir(), config.getMaxCacheSize(), config.getMaxCacheFileCount(), config.getMaxCacheDays(), hisFileList);
            }
        });
    }

    /**
     * Converts the buffered original logs and adds the result to the chunk list
     */
    public final void flushBuffer(){
        // An empty buffer is a no-op; otherwise the buffer is emptied before encoding, so the same
        // text is never encoded twice.
        if(buffer.length() == 0)
            return;
        String data = buffer.toString();
        buffer.setLength(0);
        byte[] bytesData = data.getBytes(StandardCharsets.UTF_8);
        // The text goes to UTF-8 and then through config.encode; an empty result adds no chunk.
        byte[] buf = CheckUtils.isEmptyBytes(bytesData) ? ByteArrays.EMPTY : config.encode(bytesData);
        if (!CheckUtils.isEmptyBytes(buf))
            chunks.add(buf);

        if(LogUtils.isDebug())
            LogUtils.debug(tag, "processBufferData: srcStrLen=" + data.length()
                    + ", srcBytesLen=" + bytesData.length
                    + ", encBytesLen=" + buf.length
                    + ", combineListSize=" + chunks.size());
    }

    /**
     * 根据使用场景不同，分为在线即时上传和离线写文件
     */
    public final void flushChunks(){
        // Modes other than OnLine and OffLine write nothing, though chunks are still cleared.
        if(LogUtils.isDebug())
            LogUtils.debug(tag, "processCombineDataList: combineBufSize=" + chunks.size());
        if(CheckUtils.isEmptyCollection(chunks))
            return;

        try {
            if (config.getMode() == ReflowConfig.Mode.OnLine) {
                writeOnline();
            } else if (config.getMode() == ReflowConfig.Mode.OffLine) {
                writeOffline();
            }
        } catch (Throwable e) {
            if(LogUtils.isDebug())
                LogUtils.error(tag, "processCombineDataList error.", e);
        } finally {
            // Runs on success and on failure alike, so a chunk list is never written twice.
            chunks.clear();
        }
    }

    /**
     * Offline writing
     */
    public final void writeOffline() throws IOException {
        long curT = System.currentTimeMillis();
        File mainLogFile = new File(config.getCacheDir(), config.getFileName());
        // A missing file starts a new generation: its creation time is stored for the age check
        // below.
        if(!mainLogFile.exists()){
            //newest file create time
            PrefUtils.put(ReflowHelper.getContext(),
                    prefKey("_time_create_w_f"), curT);
            mainLogFile.createNewFile();
        }
        // The length before the append is used only to report how many bytes this write added.
        long fLen = mainLogFile.length();
        FileOutputStream fos = new FileOutputStream(mainLogFile, true);
        try {
            for (int i = 0; i < chunks.size(); i++) {
                fos.write(chunks.get(i));
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }

        long endFLen = mainLogFile.length();
        // With no stored time it falls back to curT, which makes the age 0.
        long createT = (long) PrefUtils.get(ReflowHelper.getContext(),
                prefKey("_time_create_w_f"), curT);
        //文件大小是否超过阈值需要重命名文件
        boolean exceedFileSize = mainLogFile.length() >= config.getMaxFileSize();
        //是否大于一定时间需要重命名文件
        boolean exceedTime = Math.abs(curT - createT) > 72 * 60 * 60 * 1000;

        if(LogUtils.isDebug())
            LogUtils.debug(tag, "processCombineDataListOffline: needRename=[" + exceedFileSize + ", "
                    + exceedTime
                    + "], writeSize=" + (endFLen - fLen) + "(" + fLen + ", "
                    + endFLen + "), curT=" + curT + ", createTime=" + createT
                    + ", dt="+ (curT - createT));

        if(!exceedFileSize && !exceedTime)
            return;

        // When both limits are hit, the size reason is the one logged.
        renameCurrentFile(
                exceedFileSize ? "exceedFileSize" : "exceedThreeDays");

    }

    /**
     * Online instant upload
     */
    public final void writeOnline(){
        byte[] allBytesData;
        // A single chunk is sent as is; otherwise chunks are joined, e.g. 3 and 5 bytes give 8,
        // with the second copied at offset 3.
        if(chunks.size() == 1){
            //减少不必要的循环和拷贝
            allBytesData = chunks.get(0);
        } else {
            int allBytesLength = 0;
            for (byte[] buf : chunks) {
                allBytesLength += buf.length;
            }
            allBytesData = new byte[allBytesLength];
            int srcPos = 0;
            for (int i = 0; i < chunks.size(); i++) {
                byte[] buf = chunks.get(i);
                System.arraycopy(buf, 0, allBytesData, srcPos, buf.length);
                srcPos += buf.length;
            }
        }
        // The check uses the combined length; within the limit the bytes are uploaded off-thread.
        boolean exceedMobileTraffic = ReflowHelper.exceedMobileTraffic(config, allBytesData.length);
        if(LogUtils.isDebug())
            LogUtils.debug(tag, "processCombineDataList: allBytesLength=" + allBytesData.length
                    + ", listSize=" + chunks.size() + ", exceedMobileTraffic=" +
                    exceedMobileTraffic);
        if(!exceedMobileTraffic) {
            TaskExecutor.execute(1, new UploadDataTask(config, null, allBytesData, tag));
            return;
        }

        // Over the limit, the bytes go to a new timestamped cache file only if save-on-exceed is
        // set; otherwise they are not kept.
        if(config.isSaveOnTrafficExceed()) {
            String newName = buildFileName(config);
            FileUtils.writeBytes(new File(config.getCacheDir(), newName), allBytesData, false);
            if(LogUtils.isDebug())
                LogUtils.debug(tag, "processCombineDataList: exceedMobileTraffic, fileName=" + newName + ", lenBytes=" + allBytesData.length);
        }
    }

    /**
     * Build new file name
     */
    public static synchronized String buildFileName(ReflowConfig config){
        //fileName_time
        String name = config.getFileName() + "_" + dateFormat.format(new Date());
        // The shared SimpleDateFormat is not thread-safe, so it is used only inside this
        // class-synchronized method.
        String newName = name;
        for (int i = 1; new File(config.getCacheDir(), newName).exists(); i++)
            newName = name + "_" + i;
        return newName;
    }


}
