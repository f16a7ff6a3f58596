/*
 * Groups the tools: group one holds the seven view tools, and group two holds the synch toggle.
 */
package com.syrobex.viewer.integration.promedicus;

enum PromedicusToolGroup {
    PROMEDICUS_TOOL_GROUP_ONE, PROMEDICUS_TOOL_GROUP_TWO
}
