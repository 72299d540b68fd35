/*
 * Replaces an image response with a domain-specific file when the request names an available
 * domain and a domain image path ends with the requested path. The content type comes from the
 * file's extension. The image is re-encoded through ImageIO if it can be decoded. Otherwise its
 * raw bytes are copied. All other requests go down the chain.
 */
package org.elteren.filter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;

public class ImageFilter extends AbstractLinkDataFilter {

    private static final Logger LOGGER = Logger.getLogger(ImageFilter.class);
    private static final String IMG_DIR = "img/";

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
    	LinkDomain linkDomain = getLinkDomainByReq(req);
    	if (linkDomain.isAvailable()) {
    		HttpServletRequest httpRequest = (HttpServletRequest) req;
            String imagePath = "";
            boolean isOverride = false;

            String reqURI = httpRequest.getRequestURI();
            // Every "img/" in the URI is removed, so "/img/logo.png" becomes "/logo.png", which is
            // then matched as a suffix.
            String path = reqURI.replace(IMG_DIR, "");
        	// There is no break, so when several entries match, the last one in the list decides
        	// imagePath.
        	for (String imgPath : DomainUtils.getDomainAvailableImageList(linkDomain)) {
                if (imgPath.endsWith(path)) {
                	imagePath = getDomainPath(IMG_DIR) + imgPath;
                	isOverride = true;
                }
            }

        	if (isOverride) {
                // Dots are stripped from the extension, so a ".png" result gives "png", which is
                // used for both "image/png" and the ImageIO format name.
                String ext = CommonUtils.getExtention(imagePath).replace(".", "");
                res.setContentType("image/" + ext);
                File f = new File(imagePath);
                BufferedImage bi = ImageIO.read(f);
                OutputStream out = res.getOutputStream();
                // ImageIO.read returns null when no installed reader can decode the file, so raw
                // bytes are copied unchanged in that case.
                if (bi != null) {
                    ImageIO.write(bi, ext, out);
                } else {
                    Files.copy(f.toPath(), out);
                }
                out.close();
        	} else {
        		chain.doFilter(req, res);
        	}
    	} else {
    		chain.doFilter(req, res);
    	}
	}

}
