/*
 * Gathers integer message identifiers for deployment, export and map events as constants in one
 * interface, so that any class implementing or referencing it shares the same numbers.
 */
package Server.metadata;

public interface Messages {
	String copyright = "(C) Copyright Example Vendor 1997, 2003.";

	int STARTING_DEPLOYMENT			 = 2755;
	int	EXAMINING_REPOSITORY		 = 2795; 
	int	DEPLOYMENT_SUCCEEDED		 = 2757; 
	int	START_RUNTIME_UPDATE		 = 2787; 
	int DUPLICATE_COMPONENT_IGNORED  = 2764; 
	int ERR_ATTEMPT_TO_OVERWRITE_COMPONENT = 2107;
	int ERR_INSERT_COMPONENT_FAILED = 2118;
	int WARN_COMPONENT_DEPLOYMENT_IGNORED = 2817;
	int MSG_DEPLOY_ROLLBACK               = 2786;

	int MSG_COMPONENT_TYPE$1_NAME$2_HAS_OLD_STRUCTURE$3 = 2836;
	int MSG_CANNOT_EXPORT_COMPONENT_TYPE$1_NAME$2       = 2837;

	int MSG_CANNOT_EXPORT_COMPONENTS_NEEDING_UPGRADE = 2503;

	int CANNOT_SET_SUBMAPS_FOR_MAP$1 = 2838;
}
