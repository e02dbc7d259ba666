/*
 * Collects log lines, encrypts them and uploads them in batches. dump and the level methods format
 * a line, and enqueue puts it on logQueue. The SyncLogWriter thread started by start() appends
 * each encrypted line to the log file, and once the file reaches maxLogSize it hands the text to
 * LogUploader and deletes the file. Marker strings on the same queue ask the writer to stop,
 * upload now or recheck the size after a config change, so they act in order with the pending
 * lines. A main-looper timer triggers uploads, and each upload reschedules it. Failed uploads go
 * to a fail log capped at failLogSizeLimit, which is resent later.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.LogPriority;
import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpInvoker;
import com.netease.loginapi.http.HttpManager;
import com.netease.loginapi.http.HttpStatusException;
import com.netease.loginapi.library.LogUploadResult;
import com.netease.loginapi.library.vo.LocalConfig;
import com.netease.loginapi.library.vo.LogUploadParams;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.entity.RequestEntity;
import com.netease.urs.android.http.utils.HttpStringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日志采集工具，按照一下规则进行：
 * <ul>
 * <li>LogDump不能被new，必须使用<code>LogDump.of(context)</code>方法</li>
 * <li>需要通过调用{@link #start()}方法启动</li>
 * <li>LogDump只会执行一次，一次start后不可在start</li>
 * <li>调用{@link #stop()}停止日志写入/发送</li>
 * </ul>
 * <p/>
 * <b>日志组织方式：</b>每一行存储一条日志记录： <code><pre>
 * Time|LogLevel|LogTag|UserName|Message
 * </pre></code>
 *
 * <b>速率控制：</b>通过LogConfig控制；同时采集量超过限值或者每隔5分钟触发上传操作<br>
 *
 */
@LogPriority(priority = 0)
public class LogDump implements Runnable {

    /**
     * Both files live in FileUtil.LocalStorage.getLogDir(appContext).
     */
    private final static String LOG_FILE_NAME = "_log.txt";
    private final static String FAIL_LOG_FILE_NAME = "_fu_log_file.txt";

    /**
     * When false, start, stop and flush return at once.
     */
    private final static boolean LOG_ENABLED = true;
    private final static boolean FILE_LOGGING_ENABLED = true;// 文件写入
    private final static String LINE_SEPARATOR = "\n";

    private final static String EMPTY = "";

    /**
     * setProperties, setTestCondition and the properties file in loadConfig take effect only while
     * this is true.
     */
    private static boolean debugEnabled = NEConfig.SDK_DEBUG;

    // 加密日志行的前缀
    private final static String ID_PREFIX = "#";

    final static int WHAT_TIMER = LogDump.class.getCanonicalName().hashCode();
    /**
     * Markers begin with \r\n, while every formatted line begins with a timestamp, so a queued log
     * line can never equal a marker.
     */
    private final static String STOP_MARKER = "\r\n" + LogDump.class.getName()
            + LogDump.class.getName().hashCode() + "\r\n";
    private final static String FLUSH_MARKER = "\r\n" + LogDump.class.getName()
            + LogDump.class.getName().hashCode() + "_flush_\r\n";
    private final static String APPLY_CONFIG_MARKER = "\r\n" + LogDump.class.getName()
            + LogDump.class.getName().hashCode() + "_applyconfig_\r\n";

    /**
     * Singleton returned by of; stop clears it, so the next of call builds a new instance.
     */
    private static LogDump instance;

    private Context appContext;

    /**
     * Fetched from NEConfig on first use and then reused; a null result is fetched again for the
     * next line.
     */
    private String cachedId;
    private String cachedKey;

    /**
     * Unbounded queue fed from any thread; the writer thread is its only consumer.
     */
    private BlockingQueue<String> logQueue = new LinkedBlockingQueue<String>();

    /**
     * A line passes only if its level number is at most this value. With 3, error (2) and warn (3)
     * are kept, while info (4) and debug (5) are dropped.
     */
    private int logLevel = 2;
    /**
     * Upload threshold in bytes: the writer sends the file once its length reaches this.
     */
    private int maxLogSize = (int) SizeUnit.KB.toBytes(5f);// 日志最大长度，超过此长度上报
    /**
     * Twice maxLogSize, set here and in setProperties only, so setMaxLogSize and applyConfig leave
     * it unchanged.
     */
    int failLogSizeLimit = (int) (maxLogSize * 2f);
    private int timerIntervalMillis = (int) TimeUnit.MINUTES.toMillis(5);// 五分钟

    /**
     * One uploader serves both the main log and the fail log, so their uploads share one queue.
     */
    private LogUploader uploader = new LogUploader();
    /**
     * True from start until the writer thread exits; read from caller threads, the main thread and
     * the writer.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private TestCondition testCondition;
    /**
     * A config can only switch https off, since applyConfig ANDs its flag with
     * NEConfig.useHttps().
     */
    private boolean useHttps = NEConfig.useHttps();

    /**
     * Created lazily; uploadLogFile deletes the file but keeps this reference, and enqueue
     * recreates the file once it no longer exists.
     */
    private File logFile;
    private LogFile failLogFile;

    /**
     * Each timer run uploads the log file, and uploadLogFile reschedules the timer, so it repeats
     * every timerIntervalMillis. While the writer runs, the upload is left to it through a flush,
     * so no line is appended between the file's read and its delete.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_TIMER) {
                if (isRunning()) {
                    flush();
                    return true;
                }
                // When the writer is not running, the read happens on the main thread; an
                // IOException is ignored, after uploadLogFile has already rescheduled the timer.
                try {
                    uploadLogFile(logFile);
                } catch (IOException e) {
                }
                return true;
            }
            // Messages with other codes are left to other handling.
            return false;
        }
    });

    private LogDump(Context context) {
        // A null context stays null; enqueue then refuses every line and createLogFile returns
        // null.
        this.appContext = context != null ? context.getApplicationContext() : context;
        loadConfig();
    }

    /**
     * 根据context获取一个LogDump实例
     *
     * @param context ApplicationContext将会作为全局唯一的context
     */
    public static LogDump of(Context context) {
        // Later calls return the first instance and ignore their context.
        if (instance == null) {
            instance = new LogDump(context);
        }
        return instance;
    }

    /**
     * 当DebugMode打开时，手动指定属性
     *
     * @param maxSize  单位kb
     * @param interval 单位s
     */
    public void setProperties(int maxSize, int interval) {
        if (debugEnabled) {
            // For example, maxSize 5 and interval 60 give 5120 bytes, a 10240-byte fail cap and
            // 60000 ms. The interval is used from the next scheduleTimer call.
            this.maxLogSize = maxSize * 1024;// 转换成b
            this.failLogSizeLimit = this.maxLogSize * 2;
            this.timerIntervalMillis = (int) TimeUnit.SECONDS.toMillis(interval);
        }
    }

    /**
     * 测试用，注入测试条件，内部使用
     */
    public void setTestCondition(TestCondition testCondition) {
        if (debugEnabled) this.testCondition = testCondition;
    }

    /**
     * 设置日志文件最大尺寸，默认为5KB
     */
    public void setMaxLogSize(int size) {
        // Takes bytes, unlike the kilobytes of setProperties.
        this.maxLogSize = size;
    }

    /**
     * 获取当前日志文件
     *
     * @return 返回可以当前的日志文件
     */
    public File getFile() {
        // Returns null when no context is set.
        if (logFile == null) {
            logFile = createLogFile();
        }
        return logFile;
    }

    /**
     * 获取失败的上传文件
     *
     * @return 返回可用的文件
     */
    public File getUFFile() {
        return getFailLogFile().getFile();
    }

    /**
     * 启动日志采集；启动之后会创建一个专门的线程用于写入/发送
     */
    public synchronized void start() {
        if (!LOG_ENABLED) {
            return;
        }

        // The method is synchronized and checks running first, so repeated calls start one writer
        // thread. Once that thread exits, a later call starts another.
        if (!running.get()) {
            new Thread(this, "SyncLogWriter").start();

            running.set(true);

            scheduleTimer();

            long interval = TimeUnit.MILLISECONDS.toSeconds(timerIntervalMillis);
            Trace.p(getClass(), "LogDump Start: LogLevel=>%s, MaxSize: %skb, TimerInterval=>%ss",
                    logLevel, maxLogSize / 1024, interval);
        }
    }

    /**
     * 加载本地配置
     */
    private void loadConfig() {
        // A config stored under local_config is applied first. Since applyConfig may enqueue a
        // marker, this can already start the writer during construction.
        LocalConfig config = (LocalConfig) FileUtil.LocalStorage.loadObjectByKey(appContext, "local_config", LocalConfig.class);
        if (config != null) {
            Trace.p(getClass(), "Config Read:%s", config);
            applyConfig(config);
        }
        if (debugEnabled) {
            try {
                PropertyReader pr = new PropertyReader(FileUtil.LocalStorage.getConfigFile());
                // In debug mode the default level is 4, so debug lines (5) are dropped unless the
                // file sets a higher level.
                logLevel = pr.getInt("log.level", 4);

                int maxSize = pr.getInt("log.maxsize", maxLogSize / 1024);
                int interval = pr.getInt("log.interval", (int) TimeUnit.MILLISECONDS.toSeconds(timerIntervalMillis));
                // Defaults are the current values in kilobytes and seconds, so missing keys leave
                // them as they were, rounded down to whole units; 5120 bytes gives 5, then 5120
                // again.
                setProperties(maxSize, interval);

                Trace.p(getClass(), "Read from properties, set max size %skb, interval %ss", maxLogSize / 1024, TimeUnit.MILLISECONDS.toSeconds(timerIntervalMillis));
            } catch (IOException e) {
            }
        }
    }

    /**
     * 停止日志写入
     */
    public synchronized void stop() {
        if (!LOG_ENABLED) {
            return;
        }

        Trace.p(getClass(), "LogDump Stop");

        if (isRunning()) {
            // The marker is queued behind pending lines, so those are written before the writer
            // exits. Offered directly, like flush, so that no network or log level can drop it.
            logQueue.offer(STOP_MARKER);
        }
        // Cancelled even when the writer is not running, so no timer upload follows stop.
        cancelTimer();

        // Lines already queued on this object still drain in its writer until the stop marker is
        // reached.
        instance = null;
    }

    /**
     * 触发定时器，用于定时发送
     */
    private void scheduleTimer() {
        // Cancelling first leaves at most one pending timer message, so each call restarts the
        // full interval.
        cancelTimer();
        timerHandler.sendEmptyMessageDelayed(WHAT_TIMER, timerIntervalMillis);
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        timerHandler.removeMessages(WHAT_TIMER);
    }

    /**
     * 刷新；在主动触发发送时调用
     */
    public void flush() {
        if (!LOG_ENABLED) {
            return;
        }

        if (isRunning()) {
            // Only queued, so the upload happens in the writer after every line queued before it
            // has been written.
            logQueue.offer(FLUSH_MARKER);
        } else {
            Trace.p(getClass(), "LogDump is not running");
        }
    }

    /**
     * 表示当前日志服务是否在运行中
     */
    public boolean isRunning() {
        return this.running.get();
    }

    /**
     * 应用配置
     *
     * @param newConfig
     */
    public void applyConfig(LocalConfig newConfig) {
        if (newConfig != null) {
            // The config's log size is read as kilobytes and stored in bytes.
            maxLogSize = (int) SizeUnit.KB.toBytes(newConfig.getLogSize());
            logLevel = newConfig.logLevel;
            useHttps = newConfig.https & NEConfig.useHttps();

            // Restarts the timer from now with the current interval.
            scheduleTimer();

            Trace.p(getClass(), "Apply Log Config, size:%s, loglevel %s, https:%s", newConfig.logSize,
                    newConfig.logLevel, useHttps);

            // 动态修改策略
            if (logLevel <= 0) {// 不记录
                Trace.p(getClass(), "日志被关闭");
                // With logging off, the current file is sent right away: by the writer while it
                // runs, as the timer does, else on the caller's thread.
                if (isRunning()) {
                    flush();
                } else {
                    try {
                        uploadLogFile(logFile);
                    } catch (IOException e) {
                    }
                }
            } else {
                // The marker makes the writer compare the file with the new maxLogSize and upload
                // it if it is already over. It passes through enqueue, so it is dropped without
                // network or context, and it can start the writer.
                enqueue(APPLY_CONFIG_MARKER);
            }
        }
    }

    /**
     * 构造加密后的日志信息
     *
     * @return 返回null表示构造失败
     */
    private String buildEncryptedLine(String lineText) {
        // Each value is cached after its first non-null read.
        String id = cachedId == null ? (cachedId = NEConfig.getId()) : cachedId;
        String key = cachedKey == null ? (cachedKey = NEConfig.getKey()) : cachedKey;

        String encryptedString;
        try {
            // Without an id or key the line cannot be encrypted; null tells the writer to drop it.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                encryptedString = null;
            } else {
                // Result is # followed by the id, a | and the text encrypted with the key.
                encryptedString = ID_PREFIX + id + "|"
                        + CryptoUtil.encrypt(lineText, key);
            }

        } catch (Exception e) {
            // Any encryption error also yields null instead of an exception.
            encryptedString = null;
        }
        return encryptedString;
    }


    /**
     * 格式化一条日志记录
     *
     * @param level   日志级别
     * @param tag     日志标签
     * @param message 日志消息
     */
    private String formatLine(String level, String tag, String message) {
        // 构造日志
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.getDefault());
        // A new formatter on each call means no instance is shared between the threads that log.
        String now = df.format(new Date(System.currentTimeMillis()));
        String user = NEConfig.getUserName();
        // Fields are time|level|tag|user|message. The user field is empty when no user name is
        // set, a null message prints as null, and the line ends with \n.
        return String.format("%s|%s|%s|%s|%s" + LINE_SEPARATOR, now, level, tag,
                TextUtils.isEmpty(user) ? EMPTY : user,
                message);
    }

    /**
     * 记录ERROR级别日志
     */
    public void e(String tag, Object message) {
        // Level numbers used by these methods are e 2, w 3, i 4 and d 5; a lower logLevel keeps
        // fewer of them.
        dump(2, tag, message);
    }

    /**
     * 记录DEBUG级别日志
     */
    public void d(String tag, Object message) {
        dump(5, tag, message);
    }

    /**
     * 记录INFO级别日志
     */
    public void i(String tag, Object message) {
        dump(4, tag, message);
    }

    /**
     * 记录WARN级别日志
     */
    public void w(String tag, Object message) {
        dump(3, tag, message);
    }

    /**
     * 记录ERROR级别日志
     */
    public void e(Class cls, Object message) {
        dump(2, getSimpleTag(cls), message);
    }

    /**
     * 记录DEBUG级别日志
     */
    public void d(Class cls, Object message) {
        dump(5, getSimpleTag(cls), message);
    }

    /**
     * 记录INFO级别日志
     */
    public void i(Class cls, Object message) {
        dump(4, getSimpleTag(cls), message);
    }

    /**
     * 记录WARN级别日志
     */
    public void w(Class cls, Object message) {
        dump(3, getSimpleTag(cls), message);
    }

    private String getSimpleTag(Class cls) {
        return cls.getSimpleName();
    }

    /**
     * 记录日志
     *
     * @param level 级别
     */
    public int dump(Object level, String tag, Object message) {
        // Only Integer levels are filtered, so a level of any other type is always formatted and
        // offered to the queue.
        if (level instanceof Integer && ((Integer) level) > logLevel)
            return -1;

        String msgStr;
        if (message instanceof Throwable) {
            msgStr = Trace.simpleStackTrace((Throwable) message);
        } else {
            msgStr = message == null ? null : message.toString();
        }
        // A null level is written as 10.
        String line = formatLine(level != null ? level.toString() : "10", tag, msgStr);

        // Returns -1 when filtered by level, 1 when queued and 0 when enqueue refused the line.
        return enqueue(line) ? 1 : 0;
    }

    private boolean enqueue(String lineMsg) {
        boolean result = false;
        if (appContext == null) {
            Trace.p(getClass(), "Context not set");
            result = false;
        } else {
            // 无网络环境不记录日志
            boolean hasNet = DeviceUtil.isNetworkAvailable(appContext);
            if (!hasNet) {
                Trace.p(getClass(), "无网络，日志不记录");
                result = false;
            } else {
                // Logging a line starts the writer if it is not running.
                if (!isRunning()) {
                    start();
                }
                // At level 0 the line is reported as accepted but not queued.
                if (logLevel == 0) {
                    result = true;
                } else {
                    // The file is recreated here after an upload has deleted it.
                    if (logFile == null || !logFile.exists() || !logFile.isFile()) {
                        logFile = createLogFile();
                        if (logFile == null) {
                            Trace.p(getClass(), "无法创建日志文件");
                            return false;
                        }
                    }
                    try {
                        // A null line is neither queued nor reported as queued.
                        if (lineMsg != null)
                            result = logQueue.offer(lineMsg);
                    } catch (Exception e) {
                        Trace.pStack(getClass(), e);
                        result = false;
                    }
                }
            }

        }
        return result;
    }

    private File createLogFile() {
        File file;
        if (appContext == null) {
            file = null;
        } else {
            file = new File(FileUtil.LocalStorage.getLogDir(appContext), LOG_FILE_NAME);
            try {
                // A creation failure is only traced, and the File is still returned.
                FileUtil.ensureFileExists(file);
            } catch (IOException e) {
                Trace.pStack(getClass(), e);
            }
        }
        return file;
    }

    /**
     * 包装line文本
     *
     * @param lineText 待包装的单行文本
     * @return 包装好的行文本；null表示内部出现了错误
     */
    private String wrapLine(String lineText, boolean encodeAsDecrypted) {
        String data;
        if (encodeAsDecrypted) {
            data = buildEncryptedLine(lineText);
            if (data == null) {
                return null;
            }
        } else {
            data = lineText;
        }
        // The separator goes before the data, so each record starts on a new line; for example,
        // "\n#id|cipher".
        return LINE_SEPARATOR + data;
    }

    @Override
    public void run() {
        try {
            String line;
            while (true) {
                // take blocks until a line or marker arrives.
                line = logQueue.take();
                if (line == null) {
                    return;
                }

                try {
                    if (STOP_MARKER.equals(line)) {
                        Trace.p(getClass(), "LogDump stopped");
                        return;
                    } else if (FLUSH_MARKER.equals(line)) {
                        Trace.p(getClass(), "FLUSH Log");
                        // continue skips the size check below, since the file has just been sent.
                        uploadLogFile(logFile);
                        continue;
                    } else if (APPLY_CONFIG_MARKER.equals(line)) {
                        // do nothing
                    } else {
                        String encryptedLine = wrapLine(line, true);
                        if (encryptedLine == null) {
                            // A line that fails to encrypt is dropped and never written in plain
                            // text.
                            Trace.p(getClass(), "Encrypt Failed:%s", line);
                            // 放弃掉单行写入
                            continue;
                        }
                        FileUtil.appendFile(logFile, encryptedLine);
                    }
                    // Reached after a written line or the config marker. With maxLogSize 5120, a
                    // file of 5200 bytes is sent and deleted.
                    if (logFile.length() >= maxLogSize) {
                        uploadLogFile(logFile);
                        Trace.p(getClass(), "触发上传");
                    } else {
                        Trace.p(getClass(), "Log Append:%s[%s]", line, logFile.length());
                    }

                } catch (Exception e) {
                    // An error on one item is traced, and the loop goes on with the next.
                    Trace.pStack(getClass(), e);
                }
            }
        } catch (InterruptedException e) {
            // 退出不处理
            Trace.pStack(getClass(), e);
        } finally {
            // Resetting running lets a later start launch a new writer.
            running.set(false);
        }

    }

    private File uploadLogFile(File file) throws IOException {
        // Rescheduling first means an upload of any kind, whether by size, flush or timer,
        // restarts the interval.
        scheduleTimer();
        File nextFile;
        // A file under 10 bytes counts as empty, and a pending fail log is tried instead.
        if (file == null || !file.exists() || file.length() < 10) {
            Trace.p(getClass(), "文件不存在或长度过小，放弃发送日志");
            uploadFailLog();
            nextFile = null;
        } else {
            // 上传是一个异步过程
            InputStream in = new FileInputStream(file);
            String content = StreamUtil.readString(in, "utf-8");

            if (content != null) {
                // upload only queues the text; the listener runs later on the uploader thread.
                uploader.upload(content, new OnLogUploadListener() {

                    @Override
                    public void onSuccess() {
                        uploadFailLog();
                    }

                    @Override
                    public void onFail(String content, Exception e) {// 上传失败写入缓存
                        // Failed text goes to the fail log, capped at failLogSizeLimit; it is
                        // dropped when that file cannot be created.
                        if (!TextUtils.isEmpty(content)) {
                            appendFailLog(getFailLogFile(), content, failLogSizeLimit);
                        }
                    }
                });
            }

            Trace.p(getClass(), "日志即将被发送，长度为:%s\n", logFile.length());

            String pnextFile = file.getAbsolutePath();
            // The file is deleted as soon as its text is handed off, whether or not the upload
            // succeeds; failed text survives only through onFail.
            file.delete();
            // The returned File names the same path, which no longer exists.
            nextFile = new File(pnextFile);
        }
        return nextFile;
    }

    /**
     * 上传错误文件
     */
    final void uploadFailLog() {
        final LogFile failFile = getFailLogFile();
        // A fail log under 10 bytes counts as empty, and nothing is sent.
        if (failFile == null || failFile.length() < 10) {
            Trace.p(getClass(), "错误日志无内容，放弃发送");
            return;
        }
        // 发送失败日志
        final String failLogText = failFile.readText();
        Trace.p(getClass(), "准备发送错误日志，长度为:%s",
                failLogText == null ? "0" : failLogText.length());
        uploader.upload(failLogText, new OnLogUploadListener() {

            @Override
            public void onSuccess() {
                // Cleared only on success; until then each attempt resends the same text.
                failFile.clear();
                Trace.p(LogDump.class, "错误日志发送成功");
            }

            @Override
            public void onFail(String content, Exception e) {
                // A failed resend is recorded through dump as an error line in the main log.
                dump(2, getClass().getSimpleName(), content);
            }
        });
    }

    final LogFile getFailLogFile() {
        // Each call makes sure the file exists; the LogFile wrapper is built once and reused. If
        // the file cannot be created, null is returned even when a wrapper exists.
        File file = new File(FileUtil.LocalStorage.getLogDir(appContext), FAIL_LOG_FILE_NAME);
        LogFile failFile = null;
        try {
            FileUtil.ensureFileExists(file);
            if (this.failLogFile == null) {
                this.failLogFile = failFile = new LogFile(file);
            } else {
                failFile = this.failLogFile;
            }
        } catch (IOException e) {
            // 忽略运行期间出现的问题
        }
        return failFile;
    }

    private void appendFailLog(LogFile failFile, String failText, int maxLimit) {
        if (failFile == null) {
            return;
        }
        // Sizes are compared in bytes, with the new text encoded in the platform default charset.
        long currLength = failText.getBytes().length;
        long totalSize = failFile.length() + currLength;

        // Example: limit 10240, file 9000 bytes, new text 2000 bytes. The total of 11000 reaches
        // the limit, so old lines are dropped from the end until the total falls below 10240, and
        // then the new text is added.
        if (totalSize >= maxLimit) {
            // Held across the read, trim and rewrite, and released in finally even on error.
            failFile.lock();
            try {
                File file = failFile.getFile();
                String oldText = StreamUtil.readString(new FileInputStream(file), "utf-8");

                String[] logs = oldText.split(LINE_SEPARATOR);

                // 从末尾丢弃日志行，直到低于限值
                int i = logs.length - 1;
                while (i >= 0 && totalSize >= maxLimit) {
                    String discard = logs[i];
                    // Empty pieces are not counted against the total but still move the index.
                    if (!discard.equals(EMPTY)) {
                        // 减去丢掉的
                        totalSize -= discard.getBytes().length;
                        Trace.p(getClass(), "Reduce Log %s:" + discard);
                    }
                    i--;
                }

                // Rebuilds the file from the old lines the loop kept, followed by the new text.
                String remain = HttpStringUtils.join(LINE_SEPARATOR, logs, 0, i) + failText;

                // FileWriter without append replaces the whole file.
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(remain);
                writer.flush();
                writer.close();

            } catch (Exception e) {
                Trace.pStack(getClass(), e);
            } finally {
                failFile.unlock();
            }
        } else {
            // Under the limit, the text is appended as it is.
            failFile.write(EMPTY + failText, true);
        }
    }

    /**
     * One pending upload: its text and the callback to run on the result.
     */
    static class UploadInfo {

        public String text;
        public OnLogUploadListener listener;

        public UploadInfo(String text, OnLogUploadListener listener) {
            this.text = text;
            this.listener = listener;
        }

    }

    /**
     * Sends queued texts one by one on a worker thread started by upload.
     */
    class LogUploader implements Runnable {
        private AtomicBoolean mUploading;
        private CopyOnWriteArrayList mBuffer;

        private LogUploader() {
            mUploading = new AtomicBoolean(false);
            mBuffer = new CopyOnWriteArrayList();
        }

        public void upload(String content, OnLogUploadListener listener) {
            mBuffer.add(new UploadInfo(content, listener));
            // Only the caller that flips mUploading from false starts a worker; later calls just
            // add to the buffer.
            if (mUploading.compareAndSet(false, true)) {
                new Thread(this).start();
            }
        }

        public synchronized void run() {
            // 循环处理UploadInfo
            while (mBuffer.size() > 0) {
                // Items are taken in the order they were added.
                UploadInfo uploadInfo = (UploadInfo) mBuffer.remove(0);
                String content = uploadInfo.text;
                OnLogUploadListener listener = uploadInfo.listener;
                ApiException tobeException = null;
                try {

                    // 添加日志内容
                    content = content.replace(LINE_SEPARATOR, EMPTY);
                    // All \n are removed first, and then only the leading # is stripped. For
                    // example, "\n#a|x\n#a|y" becomes "a|x#a|y".
                    if (content.startsWith(ID_PREFIX)) {
                        content = content.replaceFirst(ID_PREFIX, "");
                    }

                    String urlString = (useHttps ? "https" : "http") + "://factor.example/customers/access";
                    LogUploadParams params = new LogUploadParams(appContext, content.trim());
                    RequestEntity entity = new RequestEntity(params);
                    entity.setLogger(new Logger());

                    // Test hooks; testCondition can be set only in debug mode.
                    if (testCondition != null && testCondition.forceException) {
                        throw new ApiException(1010, "异常测试");
                    }

                    LogUploadResult resultData = (LogUploadResult) ((HttpInvoker) HttpManager.getInstance().create(LogUploadResult.class))
                            .invoke(HttpMethod.POST, urlString, entity);

                    if (testCondition != null && testCondition.forceBizError) {
                        throw new HttpStatusException(400, "Biz Test Error");
                    }

                    // 发送成功
                    Trace.p(LogDump.class, "日志发送成功:%s", resultData.getCode());
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    // Other exceptions are only traced, and their listener gets no callback.
                    if (e instanceof ApiException) {
                        tobeException = (ApiException) e;
                    } else
                        Trace.p(getClass(), "Upload Failed:%s", Trace.strackTrace(e));

                    if (tobeException != null) {
                        String exceptionText = null;
                        if (e instanceof HttpStatusException) {
                            exceptionText = "RPCE:" + ((HttpStatusException) e).getCode();
                        } else {
                            // Only codes 1011, 1010 and 1020 get a label. Any other API code
                            // leaves exceptionText null, so the failure is only traced and onFail
                            // is not called.
                            switch (tobeException.getCode()) {
                                case 1011:
                                    exceptionText = "CONN REFUSED";
                                    break;
                                case 1010:
                                    exceptionText = "CONN TIMEOUT";
                                    break;
                                case 1020:
                                    exceptionText = "STATUS INVALID:"
                                            + tobeException.getStatus();
                                    break;
                            }
                        }
                        if (exceptionText != null) {
                            Trace.p(LogDump.class, "UploadFail:" + exceptionText);
                            // 上传失败记录一条错误日志，丢进错误日志文件
                            String errorLine = formatLine("2",
                                    LogDump.class.getSimpleName(), exceptionText);

                            if (listener != null) {
                                // The error line is encrypted like any log line and added after
                                // the original text; if encryption fails, the original text is
                                // passed alone.
                                errorLine = wrapLine(errorLine, true);
                                listener.onFail(
                                        uploadInfo.text + (errorLine == null ? EMPTY : errorLine), tobeException);
                            }

                        } else {
                            Trace.p(LogDump.class, "HttpCodeException While Uploading: %s",
                                    e.toString());
                        }
                    }
                }
            }
            // Reset only after the buffer is empty, so a later upload call starts a new worker.
            mUploading.set(false);
        }
    }


    /**
     * 日志上传回调
     */
    interface OnLogUploadListener {
        /**
         * 日志上传成功
         */
        void onSuccess();

        /**
         * 日志上传失败
         *
         * @param exception 引发失败的异常
         */
        void onFail(String originLog, Exception exception);
    }

    /**
     * 单元测试Condition
     */
    public static class TestCondition {
        /**
         * 触发上传异常
         */
        public boolean forceException;

        /**
         * 触发业务错误
         */
        public boolean forceBizError;
    }

    /**
     * 日志内容分析器
     */
    public interface LogContentHandler {
        /**
         * 分析单行日志
         */
        void handle(String logLine);
    }
}
