package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Implements service for querying details of OTX file path. The provided paths
 * need to be compliant with OTX specification.
 *
 */
public class OtxFilePathInfoService {

    /**
     * Matches a drive letter followed by a forward slash, for example "C:/x". Backslash forms are
     * already rejected by the character check.
     */
    private static final Pattern ABSOLUTE_PATH = Pattern.compile("^[A-Za-z]:/.*");

    /**
     * Obtains the file name from given OTX file path.
     * <p>
     * E.g. for "/service/picture1.png" returns "picture1.png".
     *
     * @param otxPath the path to be processed
     * @return file name -- string after last slash
     */
    public static String getFileName(String otxPath) throws OutOfBoundsException {
        // Without a slash, lastIndexOf gives -1, so the whole path is returned. For "a.txt" the
        // result is "a.txt", and for "dir/" it is "".
        validatePath(otxPath);
        int lastSlashPos = otxPath.lastIndexOf("/");
        return otxPath.substring(lastSlashPos + 1);
    }

    /**
     * Obtains directory from given OTX path.
     * <p>
     * E.g. for "/service/picture1.png" returns "/service/".
     *
     * @param otxPath the path to be processed
     * @return directory with trailing slash
     */
    public static String getDirectoryName(String otxPath) throws OutOfBoundsException {
        validatePath(otxPath);
        // For "a.txt" the result is "" (substring 0..0). For "/a/b.png" it is "/a/" (substring
        // 0..3).
        int lastSlashPos = otxPath.lastIndexOf("/");
        return otxPath.substring(0, lastSlashPos + 1);
    }

    /**
     * Validates if given path is compliant with OTX specification. It is not allowed
     * to:
     * <ul>
     * <li>use spaces or backslashes in path names
     * <li>use absolute paths (beginning with a drive letter, e.g. "C:/")
     * </ul>
     *
     * @param otxPath the path to be validated
     * @throws OutOfBoundsException if path is not compliant with OTX spec
     */
    private static void validatePath(String otxPath) throws OutOfBoundsException {
        // Rejects any space or backslash anywhere, or a path that starts with a drive letter and a
        // forward slash. Relative and slash-rooted paths pass.
        if (StringUtils.containsAny(otxPath, new char[]{' ', '\\'}) || ABSOLUTE_PATH.matcher(otxPath).matches()) {
            throw new OutOfBoundsException("Invalid path: " + otxPath);
        }
    }

}
