// Stand-in for commons-io's FileUtils under its shrunk name; hands on to org.apache.commons.io.FileUtils.
package d.a.a.a;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public final class a_2 {

    /** copyFileToDirectory(srcFile, destDir): creates destDir when it is missing. */
    public static void a(File srcFile, File destDir) throws IOException {
        FileUtils.copyFileToDirectory(srcFile, destDir);
    }
}
