package MelnoRa;

/** Keys of the provider settings (ConnectionProperties3). */
public enum ConfigKey {
    AllowMultipleSchemas, CheckCacheUseParentId, CreateSchemaProcedures, CustomizedCapabilities,
    CustomizedSysTableColumns, ExpandAsteriskColumn, HasEmbeddedOAuthToken, IgnoreIntervalsOnInitialReplicate,
    IsBulkModeSupport, KeyProperties, NormalizationOptions, PageBufferMaxPages, PreferredCacheOptions(""),
    PreferredDateFormats, ProviderOptionsExtensionClass, PseudoColumns, QueryEvaluation, ReplicationTimeCheckColumns,
    SQLCapabilityCriteria, SchemaProperty, UseOAuth, ValidateStoredProcedure;

    final Object defaultValue;

    ConfigKey() {
        this(null);
    }

    ConfigKey(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
