package org.elteren.logic.api;

public enum DataFileType {
	CSV {

		@Override
		public String getDelimiter() {
			return ",";
		}

		@Override
		public String processOneField(String src) {
			// if contains "\r\n" or , or double quotes
			// add double quotes around
			// replace all double quotes with a pair of double quotes
			boolean needWrap = false;
			// Only the CRLF pair, a double quote or a comma causes the field to be wrapped in
			// quotes.
			if (src.contains("\r\n") || src.contains("\"") || src.contains(",")) {
				needWrap = true;
			}
			// Quotes are doubled whether or not the field is wrapped, so a"b becomes "a""b".
			src = src.replace("\"", "\"\"");
			if (needWrap) {
				src = "\"" + src + "\""; 
			}
			return src;
		}
	},
	TSV {

		@Override
		public String getDelimiter() {
			return "\t";
		}

		@Override
		public String processOneField(String src) {
			// do nothing
			return src;
		}
	};

	public abstract String getDelimiter();

	public abstract String processOneField(String src);

}
