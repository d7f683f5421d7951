/*
 * Holds immutable settings for the management API client: endpoint, key, request logging,
 * retrying, proxy, hostname verification, timeout and connection specs. Lombok generates getters
 * and a builder; the static builder() returns a builder subclass whose build() validates the
 * fields before constructing the object, and getApiUrl() derives the versioned API base address.
 */
package com.zallavik.management;

import com.zallavik.model.exceptions.validation.ConfigurationException;

import feign.Logger;

import java.util.List;

import javax.net.ssl.HostnameVerifier;

import lombok.Builder;
import lombok.Value;

import okhttp3.ConnectionSpec;

@Value
@Builder
public class ManagementConfiguration
{
	/**
	 * Fixed at 1 and read by getApiUrl to form the version path segment.
	 */
	private final int ManagementAPIVersion = 1;

	@Builder.Default
	private final String managementURL = "https://saas.zallavik.com/";
	private final String managementKey;

	@Builder.Default
	private final Logger.Level requestLogging = Logger.Level.NONE;

	private final boolean enableRetrying;

	private final String proxyHost;
	private final Integer proxyPort;
	private final String proxyUser;
	private final String proxyPass;
	private final String proxyCertPath;

	private final HostnameVerifier hostnameVerifier;

	@Deprecated
	@Builder.Default
	private final boolean disableSsl = false;

	@Builder.Default
	private final Long requestTimeout = 10L;

	private final List<ConnectionSpec> connectionSpecs;

	/**
	 * Returns a builder whose build() runs the prebuild checks first.
	 */
	public static ManagementConfigurationBuilder builder()
	{
		return new ManagementConfigurationBuilder()
		{
			@Override
			public ManagementConfiguration build() throws ConfigurationException
			{
				this.prebuild();
				return super.build();
			}
		};
	}

	/**
	 * Appends directly to managementURL with no separator, so that URL must end with a slash; with
	 * version 1 the result ends in "api/v1/".
	 */
	public String getApiUrl()
	{
		return this.managementURL + "api/v" + this.getManagementAPIVersion() + "/";
	}

	public static class ManagementConfigurationBuilder
	{
		/**
		 * A key is required, a proxy host needs a port, and proxy user and password must be set
		 * together or not at all; for example a user with no password fails.
		 */
		void prebuild() throws ConfigurationException
		{
			if (this.managementKey == null)
			{
				throw new ConfigurationException("You must provide Management API key!");
			}

			if (this.proxyHost != null && this.proxyPort == null)
			{
				throw new ConfigurationException("You must provide a proxy port if you have a proxy host!");
			}

			if ((this.proxyUser != null && this.proxyPass == null) || (this.proxyUser == null && this.proxyPass != null))
			{
				throw new ConfigurationException("You must provide both the username and password for proxy auth!");
			}
		}
	}

}
