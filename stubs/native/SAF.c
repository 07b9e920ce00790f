/*
 * Stand-in for the native SAF library that valledor.framework.jni.SAF_Jni binds.
 * keyVerify is a licence check: it always refuses. checkPidWithPort reads /proc to tell whether
 * the process pid holds a TCP socket listening on port. getVersion is this stand-in's own version.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define SAF_STANDIN_VERSION 1
#define TCP_LISTEN 0x0A

/* Whether one of pid's file descriptors is the socket with this inode. */
static int holds_socket(int pid, unsigned long inode) {
	char path[64], link[64], want[48];
	struct dirent *entry;
	DIR *dir;
	int found = 0;
	snprintf(path, sizeof path, "/proc/%d/fd", pid);
	snprintf(want, sizeof want, "socket:[%lu]", inode);
	if ((dir = opendir(path)) == NULL)
		return 0;
	while (!found && (entry = readdir(dir)) != NULL) {
		char fd[320];
		ssize_t n;
		snprintf(fd, sizeof fd, "%s/%s", path, entry->d_name);
		n = readlink(fd, link, sizeof link - 1);
		if (n > 0) {
			link[n] = '\0';
			found = strcmp(link, want) == 0;
		}
	}
	closedir(dir);
	return found;
}

/* Whether a listening socket on port in /proc/<pid>/net/<table> belongs to pid. */
static int listens_in(int pid, const char *table, int port) {
	char path[64], line[512];
	FILE *f;
	int found = 0;
	snprintf(path, sizeof path, "/proc/%d/net/%s", pid, table);
	if ((f = fopen(path, "r")) == NULL)
		return 0;
	fgets(line, sizeof line, f); /* header */
	while (!found && fgets(line, sizeof line, f) != NULL) {
		char local[128];
		unsigned int localPort, state;
		unsigned long inode;
		if (sscanf(line, "%*d: %127[0-9A-Fa-f]:%x %*s %x %*s %*s %*s %*d %*d %lu",
				local, &localPort, &state, &inode) == 4
				&& (int) localPort == port && state == TCP_LISTEN)
			found = holds_socket(pid, inode);
	}
	fclose(f);
	return found;
}

JNIEXPORT jboolean JNICALL Java_valledor_framework_jni_SAF_1Jni_checkPidWithPort(
		JNIEnv *env, jclass cls, jint pid, jint port) {
	return listens_in(pid, "tcp", port) || listens_in(pid, "tcp6", port) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_valledor_framework_jni_SAF_1Jni_keyVerify(
		JNIEnv *env, jclass cls, jstring filePath, jstring keyContent) {
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_valledor_framework_jni_SAF_1Jni_getVersion(JNIEnv *env, jclass cls) {
	return SAF_STANDIN_VERSION;
}
