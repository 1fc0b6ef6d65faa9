/*
 * Empty holder created for each ApiTask and passed to recordStats.
 */
package unnamed;

class TaskStats {
}
