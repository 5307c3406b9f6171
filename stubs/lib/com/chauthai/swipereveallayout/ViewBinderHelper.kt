// Stand-in for ViewBinderHelper of swipe-reveal-layout (com.chauthai.swipereveallayout:library,
// served by no registry here). It keeps, per row id, whether the row's swipe is locked and applies
// that to the layout bound to the id (RecyclerView rows are recycled). As the stand-in layout
// never opens, "open only one" holds by itself.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val lockedIds = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(swipeLayout: SwipeRevealLayout?, id: String) {
        swipeLayout ?: return
        // A recycled layout may still be registered under the id of its previous row.
        layouts.entries.removeAll { it.value === swipeLayout }
        layouts[id] = swipeLayout
        swipeLayout.setLockDrag(id in lockedIds)
        swipeLayout.close(false)
    }

    fun closeLayout(id: String) {
        layouts[id]?.close(true)
    }

    fun lockSwipe(id: String) {
        lockedIds.add(id)
        layouts[id]?.setLockDrag(true)
    }

    fun unlockSwipe(id: String) {
        lockedIds.remove(id)
        layouts[id]?.setLockDrag(false)
    }
}
