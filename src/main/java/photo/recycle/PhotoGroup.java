/*
 * Groups photos under a key and tracks which of them are selected. Groups order by the taken time
 * of their first photo, with an empty group counting as 0. getBestPhoto picks the clearest photo
 * once every clarity is known. copyGroups gives each copy its own photo list but lets it share the
 * selection set with its original.
 */
package photo.recycle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PhotoGroup implements Comparable {

    public final String key;
    public List<AlvaVel> photos = new ArrayList<>();
    public Set<AlvaVel> selectedPhotos = new HashSet<>();

    public PhotoGroup(String key) {
        this.key = key;
    }


    public static ArrayList<PhotoGroup> copyGroups(List<PhotoGroup> originalGroups) {
        ArrayList<PhotoGroup> copiedGroups = new ArrayList<>(originalGroups.size());
        for (PhotoGroup group : originalGroups) {
            PhotoGroup newGroup = new PhotoGroup(group.key);
            newGroup.photos = new ArrayList<>(group.photos);
            // The selection set is shared, not copied, so selecting in a copy changes the original
            // as well.
            newGroup.selectedPhotos = group.selectedPhotos;
            copiedGroups.add(newGroup);
        }
        return copiedGroups;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        PhotoGroup another = (PhotoGroup) obj;
        long delta = getTime() - another.getTime();
        // The long difference is reduced to its sign rather than cast to int, which could
        // overflow.
        return delta > 0 ? 1 : delta == 0 ? 0 : -1;
    }

    public AlvaVel getBestPhoto() {
        AlvaVel best = null;
        for (AlvaVel photo : photos) {
            // No result while any photo's clarity is still unknown
            if (photo.clarity < 0) {
                return null;
            }
            if (best == null
                    || best.clarity < photo.clarity
                    || (best.clarity == photo.clarity && best.file.lastModified() > photo.file.lastModified())) {
                best = photo;
            }
        }
        return best;
    }

    public long getTime() {
        // Only the first photo is read, so this is the group's earliest time only if photos are
        // kept in time order.
        return photos.isEmpty() ? 0 : photos.get(0).takenTime;
    }

}
