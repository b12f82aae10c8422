/*
 * Thin access to stored profiles. dao is looked up on every use, and the database opens on the
 * first one.
 */
package app.store

object ProfileStore {
    private val dao get() = ConfigDatabase.instance.profileDao()

    /** Stores the profile and gives it its generated id. */
    fun insert(profile: Profile) {
        profile.id = dao.insert(profile)
    }

    fun findById(id: Long) = dao.get(id)

    /**
     * The same as findById: null for an unknown id.
     */
    fun getProfile(id: Long) = findById(id)

    /** The profile to connect with, and the one for UDP: the same profile here. */
    fun getProfilePair(profile: Profile) = Pair(profile, profile)
}
