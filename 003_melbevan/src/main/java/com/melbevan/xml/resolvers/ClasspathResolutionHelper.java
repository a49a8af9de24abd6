package com.melbevan.xml.resolvers;

import java.io.InputStream;
import java.io.Serializable;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class for resolving URI's in an xml transformation (xslt). XML files are loaded using the classloader.
 * The class should be stateless, public and thread safe.
 */
public final
class ClasspathResolutionHelper
    implements Serializable {

    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(ClasspathResolutionHelper.class);


    public ClasspathResolutionHelper() {
        super();
    }

    /**
     * Returns null when href is null or shorter than two characters, when base is null, or when no
     * classpath resource exists. Only the last two cases are logged.
     */
    public Source resolve(String href, String base) {

        if (href != null && href.length() > 1) {
            String lookupBase = null;
            String fileLocation = null;
            if (base != null) {
                int beginIndex;
                // ".jar!/" is six characters long, so adding 5 keeps its closing slash. For
                // example, "file:/lib/a.jar!/xsl/d.xsl" becomes "/xsl/d.xsl".
                if ((beginIndex = href.lastIndexOf(".jar!/")) != -1) {
                    //if the import file lives inside a jar (or ear), the href will be in the form
                    // of file:/link/to/file.jar!/xsl/dealer.xsl or file:/link/to/lib/file.jar/xsl/dealer.xsl
                    //if the base uri is in a jar, the base will be in the form 
                    //    /packages/assembly/xxx-XXXwebapp/target/greening-webapp/WEB-INF/classes
                    fileLocation = href.substring(beginIndex + 5);
                } else if (href.startsWith("/")) {
                    // An absolute href is used as it stands and base is ignored.
                    fileLocation = href;
                } else {
                    // For a relative href, a directory is cut out of base and the href is appended
                    // to it. Adding 4 to the index of ".jar/" lands on its slash.
                    if ((beginIndex = base.lastIndexOf(".jar/")) != -1) {
                        // if the base is in an exploded war within an error, it will come in the form of:
                        // /deploy/jbosshome/server/default/tmp/vfszip/contentrepository-webapp.war/WEB-INF/classes
                        beginIndex = beginIndex + 4;
                    } else if ((beginIndex = base.lastIndexOf(".jar!/")) != -1) {
                        //this is nearly the same scenario as above but with a different structure
                        // in this instance is will be in the form /packages/jboss/deploy/appmetamodel-web.war/
                        //            WEB-INF/classes
                        beginIndex = beginIndex + 5;
                    } else if ((beginIndex = base.lastIndexOf("WEB-INF")) != -1) {
                        // WEB-INF > jar > bundleconfig WEB-INF/classes
                        beginIndex = beginIndex + "WEB-INF".length();
                    } else if (base.startsWith("/")) {
                        beginIndex = 0;
                    } else if (base.startsWith("file://") && !base.matches("file:///\\w:.*")) {
                        beginIndex = "file://".length();
                    } else {
                        // <xsl:include href="xsl/xhtml/..."/>
                        beginIndex = base.indexOf("/xsl/");
                    }
                    // The cut runs up to and including the last '/', so base's own file name is
                    // dropped. For example, ".../a.jar/xsl/main.xsl" gives "/xsl/".
                    lookupBase = base.substring(beginIndex, base.lastIndexOf('/') + 1);
                    // Normalizing collapses "." and ".." segments. Unix separators keep the
                    // classpath lookup working on Windows.
                    fileLocation = FilenameUtils.separatorsToUnix(FilenameUtils.normalize(lookupBase + href));
                }
                // try to resolve classpath lookup
                InputStream in = this.getClass().getResourceAsStream(fileLocation);

                if (in != null) {
                    StreamSource streamSource = new StreamSource(in);
                    // The system id lets nested relative imports in the loaded file resolve
                    // against this location.
                    streamSource.setSystemId(fileLocation);
                    return streamSource;
                }
            }
            // can not help finding a resource
            log.error("File resolution failed.");
            log.error("base path = {}", base);
            log.error("file = {}", href);
            log.error("lookup base path = {}", lookupBase);
            log.error("file location = {}", fileLocation);
        }
        return null;
    }
}
