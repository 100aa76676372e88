/*
 * Exposes the library's build metadata as public constants: artifact coordinates, release version,
 * source revision and build timestamps.
 */
package org.ejml;

/** Version and build information. */
public class EjmlVersion {

	public static final String MAVEN_GROUP="org.ejml";
	public static final String MAVEN_NAME="ejml";
	/**
	 * Java inlines these constants into any class compiled against them, so that code keeps the
	 * old values until it is recompiled.
	 */
	public static final String VERSION = "0.37.1";
	public static final int GIT_REVISION = 755;
	public static final String GIT_SHA = "7ab601e3038258674788283afe4c29b58025c036";
	public static final String GIT_DATE = "2018-12-26T03:09:18Z";
	public static final String BUILD_DATE = "2018-12-26T03:21:41Z";
	public static final long BUILD_UNIX_TIME = 1545794501472L;
}
