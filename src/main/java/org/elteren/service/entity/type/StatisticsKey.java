package org.elteren.service.entity.type;

/**
 * Key of a persisted statistics value; toString() is stored as Statistics.key.
 */
public enum StatisticsKey {
	PUBLIC_WORK_COUNT, LIMITED_WORK_COUNT, PRIVATE_WORK_COUNT, LOD_WORK_COUNT;
}
