package CxCommon.metadata.client;

/** Constants of the repository API (none used here). */
public interface ReposAPIConstants {
}
