/*
 * Adds a downloaded, locally kept copy of the config in front of the bundled one. init must run
 * first to set keptFile, and setDownloader must be called before any load that reaches the
 * download; neither field is checked for null. Every source goes through the inherited parse. keep
 * writes the file only after the downloaded text has parsed, so the kept copy always holds text
 * that parsed when it was saved.
 */
package com.cyvotia.app184957.config;

import android.content.Context;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the build's config from the CyvoTia host (host + "/builds/" + buildId + "/config.json")
 * and keeps the downloaded text in the app's files dir under fileName. In order:
 * <ol>
 * <li>a kept copy younger than the max life (when the max life is above zero) is used without a
 * download;</li>
 * <li>else the host's config is downloaded, kept and used;</li>
 * <li>when the host fails (or sends JSON that does not parse) the kept copy, whatever its age;</li>
 * <li>else the bundled copy from the assets.</li>
 * </ol>
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {

    private final String host;
    private final String buildId;
    private IDownloader downloader;
    /**
     * The default of -1 means the kept copy is never used before a download is tried.
     */
    private long maxLifeMinutes = -1;
    private File keptFile;

    public LiveJSONConfigLoader(String fileName, String host, String buildId) {
        super(fileName);
        this.host = host;
        this.buildId = buildId;
    }

    /**
     * Must run before loadConfig: locates the kept copy in the app's files dir.
     */
    public void init(Context context) {
        keptFile = new File(context.getFilesDir(), getFileName());
    }

    @Override
    public AppConfig loadConfig(Context context) throws Exception {
        // Age is measured from the file's modification time. With a max life of 30 minutes the
        // limit is 1,800,000 ms, so a copy written 10 minutes ago is used.
        if (maxLifeMinutes > 0 && keptFile.exists()
                && System.currentTimeMillis() - keptFile.lastModified() < maxLifeMinutes * 60 * 1000) {
            AppConfig kept = loadKept(context);
            // A fresh but unreadable copy falls through to the download.
            if (kept != null) {
                LogSystem.getLogger().info("Using kept live config, younger than [" + maxLifeMinutes + "] minutes");
                return kept;
            }
        }

        String url = host + "/builds/" + buildId + "/config.json";
        LogSystem.getLogger().info("Downloading live config [" + url + "]");
        // The whole response body is collected in memory before decoding.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result = downloader.get(url, out, null);
        if ((result & Result.MASK) == Result.SUCCESS) {
            try {
                String json = out.toString("UTF-8");
                AppConfig config = parse(context, json);
                // Kept only after parse succeeds, so invalid JSON never replaces a working copy.
                keep(json);
                return config;
            } catch (Exception e) {
                // Downloaded text that does not parse is reported, and the load falls through to
                // the kept copy.
                ErrorHandler.handleException(e);
            }
        } else {
            LogSystem.getLogger().warn("Live config download failed [" + Result.decode(result) + "]");
        }

        AppConfig kept = loadKept(context);
        if (kept != null) {
            LogSystem.getLogger().info("Using kept live config");
            return kept;
        }
        LogSystem.getLogger().info("Using bundled config");
        // Throws when the bundled asset is missing or malformed, which is the caller's last
        // failure path.
        return super.loadConfig(context);
    }

    /**
     * The kept copy, or null when there is none or it cannot be read.
     */
    private AppConfig loadKept(Context context) {
        if (!keptFile.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(keptFile);
            // Parse errors are caught below, so a corrupt file returns null instead of throwing.
            return parse(context, IOUtils.read(in, "UTF-8"));
        } catch (Exception e) {
            ErrorHandler.handleException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    /**
     * Replaces the kept copy. A failed write is reported; the downloaded config is still used.
     */
    private void keep(String json) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates the existing copy before the new text is written.
            out = new FileOutputStream(keptFile);
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            ErrorHandler.handleException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Zero or less: the kept copy is only used when the host fails.
     */
    public final void setMaxLifeMinutes(long maxLifeMinutes) {
        this.maxLifeMinutes = maxLifeMinutes;
    }
}
