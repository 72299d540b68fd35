#!/bin/sh
# Stand-in for the website capture script of WorkWebsiteLogic (linkdatacapture.* settings):
# "capture.sh <url> <image file>" writes a placeholder picture naming the URL (no browser renders
# the page), in the type of the image file's extension (png, jpg, gif, bmp).
exec java -Djava.awt.headless=true "$(dirname "$0")/Capture.java" "$@"
