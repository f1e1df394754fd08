/*
 * Oracle 10g dialect that stores VARCHAR columns as clob, and long and binary character and byte
 * types as clob and blob.
 */
package com.quatetix.mscope.common.database.hibernate;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;

public class CustomOracle10gDialect extends Oracle10gDialect {
	
	/**
	 * Register VARCHAR type as CLOB.
	 */
	@Override
	protected void registerCharacterTypeMappings() {
		// The base mappings run first, so the VARCHAR entry registered after them overrides the
		// parent's.
		super.registerCharacterTypeMappings();
		registerColumnType( Types.VARCHAR, "clob" );
	}
	
	@Override
	protected void registerLargeObjectTypeMappings() {
		super.registerLargeObjectTypeMappings();
		registerColumnType( Types.LONGVARCHAR, "clob" );
		registerColumnType( Types.VARBINARY, "blob" );
		registerColumnType( Types.LONGVARCHAR, "clob" );
		registerColumnType( Types.LONGVARBINARY, "blob" );
	}

}
