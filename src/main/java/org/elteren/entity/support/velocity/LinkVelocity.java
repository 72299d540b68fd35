/*
 * Renders a Velocity template from the web application's WEB-INF/config/velocity folder into a
 * string, reading it as UTF-8. The static block configures the one shared Velocity engine when the
 * class is first used. Each instance then holds one template path and its own context, which
 * callers fill through addContext before getText merges the two.
 */
package org.elteren.entity.support.velocity;

import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.elteren.util.DateFormat;
import org.elteren.util.ServletUtil;
import org.elteren.util.SystemProperties;

/**
 * Velocity class to load and render velocity template into string.
 */
public class LinkVelocity {

	private static final Logger LOGGER = Logger.getLogger( LinkVelocity.class );
	private String velocityPath;
	private VelocityContext context = new VelocityContext();

	static{
		Properties prop = new Properties();
		// The path comes from the servlet context, so that context must already be available when
		// this class is first loaded.
		prop.setProperty( "file.resource.loader.path", ServletUtil.getServletcontext().getRealPath("WEB-INF/config/velocity") );
		prop.setProperty( "runtime.log", getLogFile() );
		Velocity.init(prop);
	}
	
	public LinkVelocity( String velocityPath ){		
		this.velocityPath = velocityPath;		
	}
	
	public void addContext( String key, Object value ){
		context.put( key, value );		
	}	

	public String getText() {
		try{			
			StringWriter sw = new StringWriter();
			// A missing template or a parse error is logged and gives an empty string, so callers
			// cannot tell it from a template that renders nothing.
			Template t = Velocity.getTemplate( this.velocityPath, "UTF-8" );
			t.merge( context, sw );
			return sw.toString();
		}catch( ResourceNotFoundException e){
			LOGGER.error( e.getMessage(), e );
		}catch( ParseErrorException e){
			LOGGER.error( e.getMessage(), e );
		}
		return "";
	}
		
	private static String getLogFile(){
		// The name is the configured prefix plus the current date in the configured format; since
		// only the static block calls this, the date is the one at class load.
		Date date = new Date();
		DateFormat df = new DateFormat( SystemProperties.getInstance().getVelocitylogFormat() );
		return SystemProperties.getInstance().getVelocitylog() + df.format( date );		
	}
}
