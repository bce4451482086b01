/*
 * Pairs a video's local file path with its server path as an immutable value that compares equal
 * only when both paths match. equals and hashCode call methods on both fields, so neither path may
 * be null.
 */
package cn.renletro.flutter.im.shanyan;

public class UploadVideResult {
    final String localPath;
    final String serverPath;

    public UploadVideResult(String localPath, String serverPath) {
        this.localPath = localPath;
        this.serverPath = serverPath;
    }

    public static UploadVideResult create(String localPath, String serverPath) {
        return new UploadVideResult(localPath, serverPath);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadVideResult that = (UploadVideResult) o;

        if (!localPath.equals(that.localPath)) return false;
        return serverPath.equals(that.serverPath);
    }

    @Override
    public int hashCode() {
        // Combines the two string hashes with the usual multiplier of 31. Swapping the paths
        // therefore generally changes the hash, in step with equals, which checks each field
        // against the same field.
        int result = localPath.hashCode();
        result = 31 * result + serverPath.hashCode();
        return result;
    }
}
