package com.RALVATIA.EnCode;

/**
 * Get working parameters (0x06). No data.
 */
public class GET_WORK_PARAMETER_INQ extends MAKE_MSG_COMMON{

        /**
         * Command 6 (0x06) takes no data.
         */
        public GET_WORK_PARAMETER_INQ()
        {
                Commad=6;
                len[0]=0;
                len[1]=0;
                initData();
        }

}
