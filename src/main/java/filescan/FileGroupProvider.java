package filescan;

import app.core2.ParallelTaskRunner;
import app.elvifen.group.FileBucket;
import app.elvifen.group.SizeGroup;

import com.alsato.boost.elvifen.model.FileInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Second step of the duplicate-file search: one job per group of same-size files splits it by
 * content, and every part with two or more files is a duplicate group. Finished groups go into
 * duplicateGroups and their files' count and size into the result bucket.
 */
public final class FileGroupProvider implements ParallelTaskRunner.TaskProvider {
    public final FileScanner scanner;
    public final int groupCount;
    public final List<SizeGroup> sameSizeGroups;
    public final FileBucket result;
    public final List<SizeGroup> duplicateGroups;

    public FileGroupProvider(FileScanner scanner, int groupCount, List<SizeGroup> sameSizeGroups, FileBucket result, List<SizeGroup> duplicateGroups) {
        this.scanner = scanner;
        this.groupCount = groupCount;
        this.sameSizeGroups = sameSizeGroups;
        this.result = result;
        this.duplicateGroups = duplicateGroups;
    }

    @Override
    public final Object nextTask(int index) {
        // Null past groupCount means there are no more jobs; groupCount must not exceed
        // sameSizeGroups.size().
        return index < groupCount ? new GroupJob(sameSizeGroups.get(index)) : null;
    }

    @Override
    public final void onTaskFinished(int finished, ParallelTaskRunner.Job job, Object found) {
        // Each job's list may be empty when its group held no identical contents.
        for (SizeGroup group : (List<SizeGroup>) found) {
            duplicateGroups.add(group);
            result.count += group.files.size();
            // totalSize is multiplied by the file count, so it is taken as one file's size. For
            // example, 3 copies of 2 MB add 3 files and 6 MB, counting the copy that is kept as
            // well.
            result.size += group.totalSize * group.files.size();
        }
    }

    @Override
    public final boolean isAllDone(int finished) {
        // Done once as many jobs have finished as there are groups.
        return finished >= groupCount;
    }

    /**
     * The jobs are not told of a cancelled task; its result is dropped instead.
     */
    @Override
    public final boolean isCancelled() {
        // Always false.
        return false;
    }

    /**
     * Splits one same-size group by the SHA-256 digest of each file's content. A file that cannot
     * be read is left out. Each duplicate group lists its newest file first.
     */
    public static final class GroupJob extends ParallelTaskRunner.Job<List<SizeGroup>> {
        public final SizeGroup group;

        public GroupJob(SizeGroup group) {
            this.group = group;
        }

        @Override
        public final List<SizeGroup> compute() {
            // Insertion order keeps the groups in the order their first file appears.
            LinkedHashMap<String, List<FileInfo>> byContent = new LinkedHashMap<>();
            for (FileInfo file : group.files) {
                String digest = digest(file.filePath);
                // An unreadable file is skipped, so a group can drop below two files and vanish.
                if (digest == null) {
                    continue;
                }
                List<FileInfo> sameContent = byContent.get(digest);
                if (sameContent == null) {
                    sameContent = new ArrayList<>();
                    byContent.put(digest, sameContent);
                }
                sameContent.add(file);
            }
            List<SizeGroup> duplicates = new ArrayList<>();
            for (List<FileInfo> files : byContent.values()) {
                // A content seen only once has no duplicate.
                if (files.size() > 1) {
                    // Newest first. The sort is stable, so files of equal age keep their scan
                    // order.
                    Collections.sort(files, (a, b) -> Long.compare(b.lastModified, a.lastModified));
                    // The group's size is reused, since every file in it has that size.
                    duplicates.add(new SizeGroup(group.totalSize, files));
                }
            }
            return duplicates;
        }

        private static String digest(String path) {
            try (InputStream in = new FileInputStream(path)) {
                // A fresh MessageDigest for every file, so no digest state is shared between files
                // or parallel jobs.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                // Reads in 64 KiB chunks, so large files are never held in memory whole.
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    md.update(buffer, 0, read);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : md.digest()) {
                    // 32 digest bytes give a 64-character lowercase hex key.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (IOException | NoSuchAlgorithmException e) {
                FileScanner.logger.logError("Fail to read " + path, e);
                return null;
            }
        }
    }
}
