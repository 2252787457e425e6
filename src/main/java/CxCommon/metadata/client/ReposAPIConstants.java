package CxCommon.metadata.client;

/** Constants of the repository API (none used yet). */
public interface ReposAPIConstants {
}
