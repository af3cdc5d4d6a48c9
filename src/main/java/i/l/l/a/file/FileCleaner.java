package i.l.l.a.file;

import java.io.File;

/**
 * 文件Cleaner
 */
public class FileCleaner
{
    /**
     * 删除过期文件，目录则递归处理
     **/
    public static void deleteExpiredFiles(File expiredFiles, long expiredPeriodInMill)
    {
        if (expiredFiles == null || !expiredFiles.exists())
        {
            return;
        }
        // File.delete removes only files and empty directories; an expired directory has its
        // children cleaned first, and is removed once it is empty.
        if (isExpired(expiredFiles, expiredPeriodInMill))
        {
            if (expiredFiles.isDirectory())
            {
                File[] files = expiredFiles.listFiles();
                for (File file : files)
                {
                    deleteExpiredFiles(file, expiredPeriodInMill);
                }
            }
            expiredFiles.delete();
        }
        else
        {
            if (expiredFiles.isDirectory())
            {
                File[] files = expiredFiles.listFiles();
                for (File file : files)
                {
                    deleteExpiredFiles(file, expiredPeriodInMill);
                }
            }
        }
    }

    /**
     * 判断文件是否过期
     * @param file 文件
     * @param expiredPeriodInMill 是有效期
     * @return Boolean
     */
    private static boolean isExpired(File file, long expiredPeriodInMill)
    {
        if (file == null || !file.exists())
            return false;

        //由系统的当前时间减去这个文件最后修改的时间，差值大于预想的有效时间，则认为该文件已经过期
        if (System.currentTimeMillis() - file.lastModified() >= expiredPeriodInMill)
        {
            return true;
        }
        return false;
    }
}
