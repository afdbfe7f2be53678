/*
 * Installs the bundled default material pack: it copies the zip out of the assets if it is not
 * already on disk, unzips it into the download folder, reads its sucai.cfg, stores a package row
 * marked default and saves the config through OpusStrategy.
 */
package com.melvenia.flytone.txx.activity;

import com.melvenia.flytone.common.db.ConfigDto;
import com.melvenia.flytone.common.db.OpusStrategy;
import com.melvenia.flytone.common.db.PkgEntity;
import com.melvenia.flytone.common.image2.AppFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 解压内置的默认素材包并写入数据库
 */
class MainDefaultPackTask implements Runnable {
    final MainActivity activity;
    
    MainDefaultPackTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        String destPath = AppFileUtil.ROOT_DIR + "sucaibao_default.zip";
        String savePath = AppFileUtil.DOWNLOAD_DIR + "sucaibao_default" + File.separator;
        File tmpFile = new File(destPath);
        
        // A zip left from an earlier run is reused instead of being copied again; it is deleted
        // only after a config was parsed and stored.
        if (!tmpFile.exists()) {
            activity.copyAsset("sucaibao_default.zip", destPath);
        }
        AppFileUtil.unzip(destPath, savePath);
        
        String configPath = savePath + "sucai.cfg";
        File configFile = new File(configPath);
        // Without a readable config, nothing is written to the database and the zip stays on disk.
        if (configFile.exists()) {
            ConfigDto config = AppFileUtil.parseConfig(configFile);
            if (config != null) {
                PkgEntity pkg = new PkgEntity();
                pkg.setId(config.id);
                pkg.setName(config.name);
                pkg.setPath("file://" + AppFileUtil.DOWNLOAD_DIR + "sucaibao_default" + File.separator + "boy_1_t.png");
                pkg.setStatus(2);
                pkg.setDefault(true);
                // Update time holds only the date and add time holds the full date and time, both
                // taken from the device clock when the task runs.
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                pkg.setUpdateTime(dateString);
                dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                pkg.setAddTime(dateString);
                activity.pkgStrategy.insert(pkg);
                
                OpusStrategy opusStrategy = new OpusStrategy();
                savePath = AppFileUtil.DOWNLOAD_DIR + "sucaibao_default" + File.separator;
                opusStrategy.saveConfig(config.id, config, savePath);
                
                tmpFile.delete();
            }
        }
    }
}
